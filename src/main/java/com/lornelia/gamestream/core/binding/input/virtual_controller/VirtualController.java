/*
 * Builds ten translucent buttons on a FrameLayout as an on-screen gamepad and sends their combined
 * state through an NvConnection. Nothing shows until refreshLayout runs. It removes the buttons it
 * placed earlier, sizes new ones from the layout and places them using three tables indexed
 * together: LABELS, FLAGS and POSITIONS. Each button's touch listener updates the shared buttons
 * bit mask and sends the whole mask, so presses on several buttons at once combine.
 */
package com.lornelia.gamestream.core.binding.input.virtual_controller;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.lornelia.base.communication.nvstream.NvConnection;
import com.lornelia.gamestream.core.binding.input.GameInputHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * An on-screen gamepad over the stream: a direction pad at the bottom left, A B X Y at the bottom
 * right and Back / Start at the bottom centre. It plays controller 0; every press and release
 * sends the whole pad state.
 */
public class VirtualController {
    /**
     * The three tables must keep the same length and order, because index i gives a button's
     * label, flag and position. refreshLayout's grouping also depends on indices 0-3 being the
     * pad, 4-7 the face buttons and 8-9 the centre pair.
     */
    private static final String[] LABELS = {"\u25B2", "\u25BC", "\u25C0", "\u25B6", "A", "B", "X", "Y", "Back", "Start"};
    private static final short[] FLAGS = {GameInputHandler.UP_FLAG, GameInputHandler.DOWN_FLAG,
            GameInputHandler.LEFT_FLAG, GameInputHandler.RIGHT_FLAG, GameInputHandler.A_FLAG,
            GameInputHandler.B_FLAG, GameInputHandler.X_FLAG, GameInputHandler.Y_FLAG,
            GameInputHandler.BACK_FLAG, GameInputHandler.PLAY_FLAG};
    /** Centre of each button in button sizes from the layout's bottom-left or bottom-right corner. */
    private static final float[][] POSITIONS = {{1.5f, 2.5f}, {1.5f, 0.5f}, {0.5f, 1.5f}, {2.5f, 1.5f},
            {1.5f, 0.5f}, {0.5f, 1.5f}, {2.5f, 1.5f}, {1.5f, 2.5f}, {-0.7f, 0.5f}, {0.7f, 0.5f}};

    private final NvConnection conn;
    private final FrameLayout layout;
    private final Context context;
    private final List<View> views = new ArrayList<>();
    /**
     * Bit mask of every button currently held, shared by all touch listeners; the whole mask is
     * sent on each change.
     */
    private short buttons;

    public VirtualController(NvConnection conn, FrameLayout layout, Context context) {
        this.conn = conn;
        this.layout = layout;
        this.context = context;
    }

    /**
     * Places the buttons again, sized for the layout's current size.
     */
    public void refreshLayout() {
        // Removing the earlier buttons first keeps repeated calls from stacking duplicate buttons
        // on the layout.
        for (View v : views) {
            layout.removeView(v);
        }
        views.clear();
        // Before the first layout pass the layout reports a size of 0, so the display's size is
        // used instead.
        int width = layout.getWidth() > 0 ? layout.getWidth() : context.getResources().getDisplayMetrics().widthPixels;
        int height = layout.getHeight() > 0 ? layout.getHeight() : context.getResources().getDisplayMetrics().heightPixels;
        // One eighth of the shorter side: a 1080 x 2340 layout gives square buttons of 135 pixels.
        int size = Math.min(width, height) / 8;
        for (int i = 0; i < LABELS.length; i++) {
            Button button = new Button(context);
            button.setText(LABELS[i]);
            button.setAlpha(0.6f);
            button.setPadding(0, 0, 0, 0);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
            float[] pos = POSITIONS[i];
            if (i < 4) {
                params.gravity = Gravity.BOTTOM | Gravity.LEFT;
                // The sum works out to about pos[0] times size: with size 135 and pos 1.5 the
                // margin is (int)(135 + 67) = 202.
                params.leftMargin = (int) ((pos[0] - 0.5f) * size + size / 2);
            } else if (i < 8) {
                params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                // The same sum is measured from the right edge, so each face button mirrors the
                // pad button that has the same position.
                params.rightMargin = (int) ((pos[0] - 0.5f) * size + size / 2);
            } else {
                params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                // Centre gravity combined with a left margin shifts the button off centre: with
                // size 135, the values -0.7 and 0.7 give margins of -189 and 189, which put Back
                // left of centre and Start right of it.
                params.leftMargin = (int) (pos[0] * size * 2);
            }
            params.bottomMargin = (int) ((pos[1] - 0.5f) * size + size / 2);
            final short flag = FLAGS[i];
            button.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int action = event.getActionMasked();
                    if (action == MotionEvent.ACTION_DOWN) {
                        buttons |= flag;
                        v.setPressed(true);
                    } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                        buttons &= ~flag;
                        v.setPressed(false);
                    } else {
                        // Only down, up and cancel change the mask and send it; moves and other
                        // actions are consumed without sending anything.
                        return true;
                    }
                    conn.sendGamepadInput((short) 0, (short) 1, buttons, (byte) 0, (byte) 0,
                            (short) 0, (short) 0, (short) 0, (short) 0);
                    return true;
                }
            });
            layout.addView(button, params);
            views.add(button);
        }
    }
}

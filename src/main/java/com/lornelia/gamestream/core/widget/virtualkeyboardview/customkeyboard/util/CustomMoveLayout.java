package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.util;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds one key of a custom keyboard while it is edited: the key is its first child, a drag
 * moves the whole layout inside its parent, and the size dialog scales it step by step.
 */
public class CustomMoveLayout extends FrameLayout {

    private float downX;
    private float downY;
    private float startX;
    private float startY;
    private int tempWidth;
    private int tempHeight;
    private OnClickListener clickListener;

    public CustomMoveLayout(Context context) {
        super(context);
    }

    /**
     * A tap (no drag) on the layout reports to this listener, so the editor can open the key's
     * setting dialog.
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        // super is not called, so taps are reported only by onTouchEvent below, never by View's
        // own click handling.
        this.clickListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The key under the finger only moves while it is edited, it does not press.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw (screen) coordinates. The layout moves under the finger, so coordinates
                // relative to the view would shift with every move.
                downX = event.getRawX();
                downY = event.getRawY();
                startX = downX;
                startY = downY;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moves by the change since the last event, then takes that event as the new base.
                moveBy(event.getRawX() - downX, event.getRawY() - downY);
                downX = event.getRawX();
                downY = event.getRawY();
                return true;
            case MotionEvent.ACTION_UP:
                // A tap is an up within 2 px of the down on both axes; anything further is a drag.
                // A drag that returns to its start also counts as a tap.
                if (clickListener != null && Math.abs(event.getRawX() - startX) < 2 && Math.abs(event.getRawY() - startY) < 2) {
                    clickListener.onClick(this);
                }
                return true;
            default:
                // Every event is consumed, so the whole gesture stays with this layout.
                return true;
        }
    }

    /**
     * Moves by dx/dy but keeps the layout inside its parent.
     */
    private void moveBy(float dx, float dy) {
        View parent = (View) getParent();
        float x = getX() + dx;
        float y = getY() + dy;
        if (parent != null) {
            // Clamped to 0 .. parent size minus own size. Example: parent 1000, layout 200, x 900
            // gives 800. If the layout is wider than the parent, max puts it at 0.
            x = Math.max(0, Math.min(x, parent.getWidth() - getWidth()));
            y = Math.max(0, Math.min(y, parent.getHeight() - getHeight()));
        }
        setX(x);
        setY(y);
    }

    /** Keeps the current size, which {@link #cancelScale()} goes back to. */
    public void setTempOriginal() {
        ViewGroup.LayoutParams params = getLayoutParams();
        // Call this before scaling starts. Until it is called both are 0, and cancelScale would
        // size the key to 0.
        tempWidth = params.width;
        tempHeight = params.height;
    }

    public void cancelScale() {
        resize(tempWidth, tempHeight);
    }

    /** Grows the key by step pixels on each side length, one size level. */
    public void scaleExpend(int step) {
        ViewGroup.LayoutParams params = getLayoutParams();
        // No upper bound; the move clamp does not run on resize.
        resize(params.width + step, params.height + step);
    }

    /** Shrinks the key by step pixels, never below one step. */
    public void scaleReduce(int step) {
        ViewGroup.LayoutParams params = getLayoutParams();
        // Example with step 20: width 60 gives 40, width 30 gives 20, not 10.
        resize(Math.max(step, params.width - step), Math.max(step, params.height - step));
    }

    private void resize(int width, int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = width;
        params.height = height;
        setLayoutParams(params);
        // The key (first child) gets the same size so it keeps filling the layout.
        View key = getChildAt(0);
        if (key != null) {
            ViewGroup.LayoutParams keyParams = key.getLayoutParams();
            keyParams.width = width;
            keyParams.height = height;
            key.setLayoutParams(keyParams);
        }
    }

    /** Takes this key (and the layout around it) off the keyboard. */
    public void removeView() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }
}

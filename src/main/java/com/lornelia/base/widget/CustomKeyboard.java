package com.lornelia.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lornelia.base.util.AnimationUtil;
import com.lornelia.base.util.ViewUtils;

/**
 * On-screen keyboard made of rows of keys, which subclasses add with addKeyRow. Each key reports
 * its press and its release to the SingleKeyCallback with the Android key code; while Shift, Ctrl
 * or Alt of the keyboard is held, other keys carry the matching meta state. Two special keys hide
 * the keyboard (onHide) and ask for the game keyboard instead (switchToGameKeyboard).
 */
public class CustomKeyboard extends LinearLayout {

    /**
     * Key code of the key that hides the keyboard.
     */
    protected static final int CODE_HIDE = -1;
    /**
     * Key code of the key that switches to the game keyboard.
     */
    protected static final int CODE_GAME_KEYBOARD = -2;

    public interface SingleKeyCallback {
        /**
         * @param isDown    true when the key is pressed, false when it is released
         * @param key       label of the key
         * @param keyCode   KeyEvent key code
         * @param metaState KeyEvent meta state of the keyboard's held modifier keys
         */
        void onKey(boolean isDown, String key, int keyCode, int metaState);

        void onHide();

        void switchToGameKeyboard();
    }

    private SingleKeyCallback singleKeyCallback;
    /**
     * Bitwise OR of metaOf() for the modifier keys held down right now; every report carries this
     * value.
     */
    private int metaState;

    public CustomKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(0xE0222222);
    }

    public void setSingleKeyCallback(SingleKeyCallback callback) {
        this.singleKeyCallback = callback;
    }

    /**
     * Adds a row of keys of equal width: labels[i] is shown on the key and keyCodes[i] reported.
     */
    protected void addKeyRow(String[] labels, int[] keyCodes) {
        LinearLayout row = new LinearLayout(getContext());
        // 40dp per row, whatever the number of keys.
        int height = ViewUtils.dip2px(getContext(), 40);
        for (int i = 0; i < labels.length; i++) {
            Button key = new Button(getContext());
            key.setText(labels[i]);
            // Zero minimum size and padding let keys shrink to their equal share in long rows.
            key.setAllCaps(false);
            key.setMinWidth(0);
            key.setMinHeight(0);
            key.setPadding(0, 0, 0, 0);
            key.setOnTouchListener(new KeyTouchListener(labels[i], keyCodes[i]));
            // Width 0 with weight 1 gives every key in the row the same share of its width.
            row.addView(key, new LayoutParams(0, height, 1));
        }
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Shows the keyboard; with showUp it slides up from below, otherwise it appears at once.
     */
    public void show(boolean showUp) {
        // Made visible before the slide starts, so the view gets laid out and the animation can
        // read its height.
        setVisibility(VISIBLE);
        if (showUp) {
            AnimationUtil.startEnterAnimation(this);
        }
    }

    /**
     * Hides the keyboard and reports onHide.
     */
    public void hide() {
        // Hidden at once, without the exit slide; onHide is reported on every call, even when the
        // keyboard was already hidden.
        setVisibility(GONE);
        if (singleKeyCallback != null) {
            singleKeyCallback.onHide();
        }
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    private static int metaOf(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_SHIFT_LEFT:
                // Both the general and the left-side flag are set, as with a real left modifier
                // key event.
                return KeyEvent.META_SHIFT_ON | KeyEvent.META_SHIFT_LEFT_ON;
            case KeyEvent.KEYCODE_CTRL_LEFT:
                return KeyEvent.META_CTRL_ON | KeyEvent.META_CTRL_LEFT_ON;
            case KeyEvent.KEYCODE_ALT_LEFT:
                return KeyEvent.META_ALT_ON | KeyEvent.META_ALT_LEFT_ON;
            default:
                // Keys that are not modifiers add nothing to metaState.
                return 0;
        }
    }

    private class KeyTouchListener implements OnTouchListener {
        private final String label;
        private final int keyCode;

        KeyTouchListener(String label, int keyCode) {
            this.label = label;
            this.keyCode = keyCode;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    v.setPressed(true);
                    // Negative codes are the special keys; they are never reported through onKey.
                    if (keyCode >= 0) {
                        // Set before reporting, so Shift's own down event already carries the
                        // Shift flag.
                        metaState |= metaOf(keyCode);
                        report(true);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Pressed state is set by hand, because returning true skips the button's own
                    // touch handling.
                    v.setPressed(false);
                    if (keyCode >= 0) {
                        // Cleared before reporting, so a modifier's release no longer carries its
                        // own flag.
                        metaState &= ~metaOf(keyCode);
                        report(false);
                    } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                        if (keyCode == CODE_HIDE) {
                            hide();
                        } else if (keyCode == CODE_GAME_KEYBOARD && singleKeyCallback != null) {
                            singleKeyCallback.switchToGameKeyboard();
                        }
                    }
                    break;
                default:
                    break;
            }
            // Consuming every event keeps this key receiving the gesture through to UP or CANCEL.
            return true;
        }

        private void report(boolean isDown) {
            if (singleKeyCallback != null) {
                singleKeyCallback.onKey(isDown, label, keyCode, metaState);
            }
        }
    }
}

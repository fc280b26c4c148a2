package com.lornelia.gamestream.core.widget.virtualkeyboardview.keyview;

import android.content.Context;
import android.view.KeyEvent;

import com.lornelia.gamestream.core.widget.virtualkeyboardview.VirtualKeyboardCall;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the preset keyboards: turns the rockers of a page into input through the keyboard
 * callback. The mouse rocker moves the mouse; a direction rocker holds W/A/S/D or the arrow keys
 * for the direction it points to.
 */
public class KeyViewBase implements CustomRockerView.OnCoordinateListener, CustomRockerView.OnShakeListener {

    /** Mouse move in pixels per report at full deflection of the mouse rocker. */
    private static final float MOUSE_SPEED = 20f;

    protected Context context;
    private VirtualKeyboardCall virtualKeyboardCall;

    public KeyViewBase(Context context) {
        this.context = context;
    }

    public void setVirtualKeyboardCall(VirtualKeyboardCall call) {
        this.virtualKeyboardCall = call;
    }

    @Override
    public void onCoordinate(float x, float y) {
        // A centred knob sends no move at all.
        if (virtualKeyboardCall != null && (x != 0 || y != 0)) {
            // Example: full deflection to the right gives 20 px per report, and half deflection
            // upwards gives -10 px in y.
            virtualKeyboardCall.onMouseMove(true, x * MOUSE_SPEED, y * MOUSE_SPEED);
        }
    }

    /**
     * Releases the keys only the old direction held, then presses the keys only the new one
     * holds, so a turn from up to up-right keeps W down.
     */
    @Override
    public void onShake(CustomRockerView.Direction previous, CustomRockerView.Direction current,
                        CustomRockerView.ShakerDirectionMode mode) {
        if (virtualKeyboardCall == null) {
            return;
        }
        List<Integer> oldKeys = keysOf(previous, mode);
        List<Integer> newKeys = keysOf(current, mode);
        // Releases are sent before presses, so a turn never holds opposite keys at once.
        for (Integer key : oldKeys) {
            if (!newKeys.contains(key)) {
                virtualKeyboardCall.onDiection(false, key);
            }
        }
        for (Integer key : newKeys) {
            if (!oldKeys.contains(key)) {
                virtualKeyboardCall.onDiection(true, key);
            }
        }
    }

    /**
     * CENTER gives an empty list, so a change to CENTER only releases keys.
     */
    private static List<Integer> keysOf(CustomRockerView.Direction direction, CustomRockerView.ShakerDirectionMode mode) {
        boolean arrows = mode == CustomRockerView.ShakerDirectionMode.SHAKER_DIRECTION_ARROW_MODE;
        int up = arrows ? KeyEvent.KEYCODE_DPAD_UP : KeyEvent.KEYCODE_W;
        int down = arrows ? KeyEvent.KEYCODE_DPAD_DOWN : KeyEvent.KEYCODE_S;
        int left = arrows ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_A;
        int right = arrows ? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_D;
        List<Integer> keys = new ArrayList<>();
        switch (direction) {
            case UP:
                keys.add(up);
                break;
            case UP_RIGHT:
                keys.add(up);
                keys.add(right);
                break;
            case RIGHT:
                keys.add(right);
                break;
            case DOWN_RIGHT:
                keys.add(down);
                keys.add(right);
                break;
            case DOWN:
                keys.add(down);
                break;
            case DOWN_LEFT:
                keys.add(down);
                keys.add(left);
                break;
            case LEFT:
                keys.add(left);
                break;
            case UP_LEFT:
                keys.add(up);
                keys.add(left);
                break;
            default:
                break;
        }
        return keys;
    }
}

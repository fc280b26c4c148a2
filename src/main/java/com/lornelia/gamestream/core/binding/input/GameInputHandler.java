/*
 * Turns Android pad events and USB pad reports into per-pad gamepad reports on the connection.
 * Pads are registered lazily: the first event from a device id calls controllerFor, which assigns
 * a number and sets its bit in the shared activeMask. Every report goes out with that mask. Key,
 * motion and USB paths all update one Controller record and then call send. In mouse mode the
 * motion and A/B paths bypass send and drive the pointer or mouse buttons instead. deviceRemoved
 * clears the pad's bit, and destory drops all records.
 */
package com.lornelia.gamestream.core.binding.input;

import android.hardware.input.InputManager;
import android.util.SparseArray;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.lornelia.base.communication.nvstream.NvConnection;
import com.lornelia.base.communication.nvstream.http.GStreamApp;
import com.lornelia.gamestream.core.binding.input.driver.USBDriverService;
import com.lornelia.gamestream.core.binding.input.listener.InputStateListener;

/**
 * Sends the state of attached gamepads (Android input devices and, through USBDriverService,
 * USB pads the system does not drive) to the host as XInput-style gamepad reports. Each pad gets
 * the lowest free controller number (0 to 3); the active mask has one bit per number.
 * <p>
 * When mouse emulation is allowed, holding Start for a second switches the pad between gamepad
 * and mouse: as a mouse, the left stick moves the pointer through the InputStateListener and A / B
 * click the left / right button.
 */
public class GameInputHandler implements InputManager.InputDeviceListener, USBDriverService.UsbDriverListener {
    public static final short A_FLAG = 0x1000;
    public static final short B_FLAG = 0x2000;
    public static final short X_FLAG = 0x4000;
    public static final short Y_FLAG = (short) 0x8000;
    public static final short UP_FLAG = 0x0001;
    public static final short DOWN_FLAG = 0x0002;
    public static final short LEFT_FLAG = 0x0004;
    public static final short RIGHT_FLAG = 0x0008;
    public static final short PLAY_FLAG = 0x0010;
    public static final short BACK_FLAG = 0x0020;
    public static final short LS_CLK_FLAG = 0x0040;
    public static final short RS_CLK_FLAG = 0x0080;
    public static final short LB_FLAG = 0x0100;
    public static final short RB_FLAG = 0x0200;
    public static final short SPECIAL_BUTTON_FLAG = 0x0400;

    /**
     * Axis values below this magnitude are read as centered, so a resting stick sends 0.
     */
    private static final float STICK_DEADZONE = 0.07f;
    private static final long MOUSE_TOGGLE_MS = 1000;
    private static final float MOUSE_EMULATION_SPEED = 20f;

    private final NvConnection conn;
    private final boolean mouseEmulationAllowed;
    /**
     * Keyed by Android or USB device id; each entry keeps the last state sent for that pad.
     */
    private final SparseArray<Controller> controllers = new SparseArray<>();
    /**
     * Bit n is set while some pad holds controller number n.
     */
    private short activeMask;
    /**
     * May be null; mouse moves are then dropped while A/B clicks still go to the connection.
     */
    private InputStateListener stateListener;

    private static class Controller {
        short number;
        short buttons;
        byte leftTrigger;
        byte rightTrigger;
        short leftX;
        short leftY;
        short rightX;
        short rightY;
        long startDownTime;
        boolean mouseMode;
    }

    /**
     * @param app                   the stream the pads play
     * @param mouseEmulationAllowed whether holding Start may turn a pad into a mouse
     */
    public GameInputHandler(NvConnection conn, GStreamApp app, boolean mouseEmulationAllowed) {
        this.conn = conn;
        this.mouseEmulationAllowed = mouseEmulationAllowed;
    }

    public void setEmulateMouseEvent(InputStateListener listener) {
        this.stateListener = listener;
    }

    /**
     * True for a gamepad or joystick; false for null and for other devices.
     */
    public static boolean isGameControllerDevice(InputDevice device) {
        if (device == null) {
            return false;
        }
        int sources = device.getSources();
        return (sources & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK
                || (sources & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD;
    }

    /**
     * Tells the host which pads are attached once the stream runs.
     */
    public synchronized void sendConnectionSuccessded() {
        // Resends the current state of each known pad, so pads seen before the stream started
        // become known to the host.
        for (int i = 0; i < controllers.size(); i++) {
            send(controllers.valueAt(i));
        }
    }

    /**
     * Sticks, triggers and hat of a joystick event. Returns false for events of other sources.
     */
    public synchronized boolean handleMotionEvent(MotionEvent event) {
        // Only joystick-class events carry pad axes; the caller handles the rest.
        if ((event.getSource() & InputDevice.SOURCE_CLASS_JOYSTICK) == 0) {
            return false;
        }
        Controller c = controllerFor(event.getDeviceId());
        c.leftX = stick(event.getAxisValue(MotionEvent.AXIS_X));
        // Android reports up as negative Y, so both Y axes are negated to make up positive.
        c.leftY = stick(-event.getAxisValue(MotionEvent.AXIS_Y));
        c.rightX = stick(event.getAxisValue(MotionEvent.AXIS_Z));
        c.rightY = stick(-event.getAxisValue(MotionEvent.AXIS_RZ));
        // A pad reports its triggers on either the trigger axes or the brake/gas axes, so the
        // larger value is used.
        c.leftTrigger = trigger(Math.max(event.getAxisValue(MotionEvent.AXIS_LTRIGGER),
                event.getAxisValue(MotionEvent.AXIS_BRAKE)));
        c.rightTrigger = trigger(Math.max(event.getAxisValue(MotionEvent.AXIS_RTRIGGER),
                event.getAxisValue(MotionEvent.AXIS_GAS)));
        float hatX = event.getAxisValue(MotionEvent.AXIS_HAT_X);
        float hatY = event.getAxisValue(MotionEvent.AXIS_HAT_Y);
        // Hat directions are rebuilt from the axes on each event, so a released hat clears its
        // flags.
        c.buttons &= ~(UP_FLAG | DOWN_FLAG | LEFT_FLAG | RIGHT_FLAG);
        if (hatX < -0.5f) c.buttons |= LEFT_FLAG;
        if (hatX > 0.5f) c.buttons |= RIGHT_FLAG;
        if (hatY < -0.5f) c.buttons |= UP_FLAG;
        if (hatY > 0.5f) c.buttons |= DOWN_FLAG;
        if (c.mouseMode) {
            if (stateListener != null && (c.leftX != 0 || c.leftY != 0)) {
                // Full deflection (32766) moves about 20 pixels per event. Y is negated back so
                // pushing up moves the pointer up on screen.
                stateListener.emulateMouseMove(c.leftX / 32767f * MOUSE_EMULATION_SPEED,
                        -c.leftY / 32767f * MOUSE_EMULATION_SPEED);
            }
            // In mouse mode no gamepad report is sent, and the event is still consumed.
            return true;
        }
        send(c);
        return true;
    }

    /**
     * Returns false for keys that are no gamepad button, which the caller then handles itself.
     */
    public synchronized boolean handleButtonDown(KeyEvent event) {
        short flag = buttonFlag(event.getKeyCode());
        if (flag == 0) {
            return false;
        }
        Controller c = controllerFor(event.getDeviceId());
        // Only the first press, not auto-repeats, stamps the time that handleButtonUp measures the
        // hold from.
        if (flag == PLAY_FLAG && event.getRepeatCount() == 0) {
            c.startDownTime = event.getEventTime();
        }
        if (c.mouseMode && (flag == A_FLAG || flag == B_FLAG)) {
            // Repeats are ignored, so holding A sends a single button-down. Mouse button 1 is left
            // and 3 is right.
            if (event.getRepeatCount() == 0) {
                conn.sendMouseButtonDown(flag == A_FLAG ? (byte) 1 : (byte) 3, -1.0F, -1.0F);
            }
            return true;
        }
        c.buttons |= flag;
        send(c);
        return true;
    }

    public synchronized boolean handleButtonUp(KeyEvent event) {
        short flag = buttonFlag(event.getKeyCode());
        if (flag == 0) {
            return false;
        }
        Controller c = controllerFor(event.getDeviceId());
        // The mouse-mode release goes out without touching the pad's button bits, matching the
        // down path.
        if (c.mouseMode && (flag == A_FLAG || flag == B_FLAG)) {
            conn.sendMouseButtonUp(flag == A_FLAG ? (byte) 1 : (byte) 3, -1.0F, -1.0F);
            return true;
        }
        c.buttons &= ~flag;
        // Example: Start pressed at 5000 ms and released at 6200 ms gives 1200 ≥ 1000, so the mode
        // flips. The buttons are cleared so the report sent next shows every button released.
        if (flag == PLAY_FLAG && mouseEmulationAllowed && c.startDownTime != 0
                && event.getEventTime() - c.startDownTime >= MOUSE_TOGGLE_MS) {
            c.mouseMode = !c.mouseMode;
            c.buttons = 0;
        }
        send(c);
        return true;
    }

    /**
     * A USB pad's state, as USBDriverService reads it.
     */
    @Override
    public synchronized void reportControllerState(int deviceId, short buttons, byte leftTrigger, byte rightTrigger,
            short leftX, short leftY, short rightX, short rightY) {
        Controller c = controllerFor(deviceId);
        // USB reports carry the full state, so every field is overwritten rather than merged.
        c.buttons = buttons;
        c.leftTrigger = leftTrigger;
        c.rightTrigger = rightTrigger;
        c.leftX = leftX;
        c.leftY = leftY;
        c.rightX = rightX;
        c.rightY = rightY;
        send(c);
    }

    @Override
    public synchronized void deviceRemoved(int deviceId) {
        Controller c = controllers.get(deviceId);
        if (c == null) {
            return;
        }
        controllers.remove(deviceId);
        // Frees this pad's number so the next new pad can take it.
        activeMask &= ~(1 << c.number);
        // A zeroed report with the updated mask tells the host that this number is gone.
        conn.sendGamepadInput(c.number, activeMask, (short) 0, (byte) 0, (byte) 0,
                (short) 0, (short) 0, (short) 0, (short) 0);
    }

    @Override
    public void onInputDeviceAdded(int deviceId) {
    }

    @Override
    public void onInputDeviceRemoved(int deviceId) {
        deviceRemoved(deviceId);
    }

    @Override
    public void onInputDeviceChanged(int deviceId) {
    }

    /**
     * Forgets all pads; the handler is not used afterwards.
     */
    public synchronized void destory() {
        // No reports are sent, so the host is not told the pads left.
        controllers.clear();
        activeMask = 0;
        stateListener = null;
    }

    private Controller controllerFor(int deviceId) {
        Controller c = controllers.get(deviceId);
        if (c == null) {
            c = new Controller();
            short number = 0;
            // Picks the lowest free number; for example, with a mask of 0b0101 the new pad gets 1.
            while (number < 3 && (activeMask & (1 << number)) != 0) {
                number++;
            }
            c.number = number;
            activeMask |= 1 << number;
            controllers.put(deviceId, c);
        }
        return c;
    }

    private void send(Controller c) {
        conn.sendGamepadInput(c.number, activeMask, c.buttons, c.leftTrigger, c.rightTrigger,
                c.leftX, c.leftY, c.rightX, c.rightY);
    }

    private static short stick(float value) {
        if (Math.abs(value) < STICK_DEADZONE) {
            return 0;
        }
        // Clamped to ±1 and scaled by 0x7FFE; for example, 0.5 becomes 16383 and 1.0 becomes
        // 32766.
        return (short) (Math.max(-1f, Math.min(1f, value)) * 0x7FFE);
    }

    private static byte trigger(float value) {
        // Clamped to 0..1 and scaled by 255; 0.5 becomes 127, and 1.0 becomes 255, which the byte
        // holds as the bit pattern 0xFF.
        return (byte) (Math.max(0f, Math.min(1f, value)) * 0xFF);
    }

    private static short buttonFlag(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BUTTON_A: return A_FLAG;
            case KeyEvent.KEYCODE_BUTTON_B: return B_FLAG;
            case KeyEvent.KEYCODE_BUTTON_X: return X_FLAG;
            case KeyEvent.KEYCODE_BUTTON_Y: return Y_FLAG;
            case KeyEvent.KEYCODE_DPAD_UP: return UP_FLAG;
            case KeyEvent.KEYCODE_DPAD_DOWN: return DOWN_FLAG;
            case KeyEvent.KEYCODE_DPAD_LEFT: return LEFT_FLAG;
            case KeyEvent.KEYCODE_DPAD_RIGHT: return RIGHT_FLAG;
            case KeyEvent.KEYCODE_BUTTON_START: return PLAY_FLAG;
            // Select and the system Back key both map to the Back button.
            case KeyEvent.KEYCODE_BUTTON_SELECT:
            case KeyEvent.KEYCODE_BACK: return BACK_FLAG;
            case KeyEvent.KEYCODE_BUTTON_THUMBL: return LS_CLK_FLAG;
            case KeyEvent.KEYCODE_BUTTON_THUMBR: return RS_CLK_FLAG;
            case KeyEvent.KEYCODE_BUTTON_L1: return LB_FLAG;
            case KeyEvent.KEYCODE_BUTTON_R1: return RB_FLAG;
            case KeyEvent.KEYCODE_BUTTON_MODE: return SPECIAL_BUTTON_FLAG;
            // 0 tells the callers that the key is not a pad button.
            default: return 0;
        }
    }
}

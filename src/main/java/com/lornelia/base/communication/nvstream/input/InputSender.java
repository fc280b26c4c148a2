package com.lornelia.base.communication.nvstream.input;

import com.lornelia.base.communication.nvstream.StreamConfig;
import com.lornelia.base.communication.nvstream.control.ControlStream;
import com.lornelia.gamestream.core.utils.GSLog;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Sends input to the host as INPUT messages on the control stream. Events are queued and written
 * by a sender thread, so callers on the UI thread never touch the network. Each event is one
 * little-endian record that starts with its type byte:
 * <pre>
 *  1 mouse position  float x, float y, int wt, byte home, float deltaX, float deltaY
 *  2 mouse move      float dx, float dy
 *  3 mouse button    byte button, byte down (1/0), float x, float y (-1 when not known)
 *  4 mouse buttons   byte button mask
 *  5 mouse wheel     int dx, int dy
 *  6 mouse scroll    byte clicks
 *  7 key             short key code, byte direction (3 down, 4 up), byte modifiers
 *  8 character       int flags, int code point
 *  9 gamepad         short controller, short active mask, short buttons, byte left trigger,
 *                    byte right trigger, short left x, short left y, short right x, short right y
 * 10 touch           short direction, int pointer id, int x percent, int y percent, int contact size
 * 11 passthrough     short code, int a, int b, int c, int d
 * </pre>
 */
public class InputSender {
    private static final byte MOUSE_POSITION = 1;
    private static final byte MOUSE_MOVE = 2;
    private static final byte MOUSE_BUTTON = 3;
    private static final byte MOUSE_BUTTONS = 4;
    private static final byte MOUSE_WHEEL = 5;
    private static final byte MOUSE_SCROLL = 6;
    private static final byte KEY = 7;
    private static final byte CHAR = 8;
    private static final byte GAMEPAD = 9;
    private static final byte TOUCH = 10;
    private static final byte PASSTHROUGH = 11;

    /**
     * Unbounded, so offer never blocks or fails and the calling thread never waits.
     */
    private final LinkedBlockingQueue<byte[]> queue = new LinkedBlockingQueue<>();
    private ControlStream controlStream;
    private Thread sender;

    /**
     * The config is not read: input rides on the control stream given by setControlStream.
     */
    public InputSender(StreamConfig config) {
    }

    public void setControlStream(ControlStream controlStream) {
        this.controlStream = controlStream;
    }

    public void start() {
        // A single thread sends events in the order they were queued.
        sender = new Thread("Input - Send") {
            @Override
            public void run() {
                try {
                    while (!isInterrupted()) {
                        byte[] event = queue.take();
                        try {
                            // setControlStream must have run before the first event is taken. Each
                            // IOException is caught per event, so the thread keeps sending later
                            // events.
                            controlStream.sendPacket(ControlStream.TYPE_INPUT, event);
                        } catch (IOException e) {
                            // The control stream reports the broken connection itself.
                            GSLog.warning("InputSender: " + e.getMessage());
                        }
                    }
                } catch (InterruptedException e) {
                    // stopped
                }
            }
        };
        sender.start();
    }

    /**
     * The interrupt ends a blocked take. An event already taken may still be sent after clear.
     */
    public void stop() {
        if (sender != null) {
            sender.interrupt();
        }
        queue.clear();
    }

    private ByteBuffer event(byte type, int size) {
        // size excludes the type byte. The buffer is exactly 1 + size, so writing more fields than
        // counted throws BufferOverflowException.
        return ByteBuffer.allocate(1 + size).order(ByteOrder.LITTLE_ENDIAN).put(type);
    }

    private void queue(ByteBuffer event) {
        // The backing array is the whole record because event() sizes it exactly.
        queue.offer(event.array());
    }

    public void sendMousePosition(float x, float y, int wt, boolean home) {
        sendMousePosition(x, y, wt, home, 0, 0);
    }

    public void sendMousePosition(float x, float y, int wt, boolean home, float deltaX, float deltaY) {
        // 21 = x 4 + y 4 + wt 4 + home 1 + deltaX 4 + deltaY 4.
        queue(event(MOUSE_POSITION, 21).putFloat(x).putFloat(y).putInt(wt).put((byte) (home ? 1 : 0))
                .putFloat(deltaX).putFloat(deltaY));
    }

    public void sendMouseMove(float dx, float dy) {
        queue(event(MOUSE_MOVE, 8).putFloat(dx).putFloat(dy));
    }

    public void sendMouseButtonDown(byte button, float x, float y) {
        // 10 = button 1 + down flag 1 + x 4 + y 4.
        queue(event(MOUSE_BUTTON, 10).put(button).put((byte) 1).putFloat(x).putFloat(y));
    }

    public void sendMouseButtonUp(byte button, float x, float y) {
        queue(event(MOUSE_BUTTON, 10).put(button).put((byte) 0).putFloat(x).putFloat(y));
    }

    public void sendMouseButtons(byte mask) {
        queue(event(MOUSE_BUTTONS, 1).put(mask));
    }

    public void sendMouseWheel(int dx, int dy) {
        queue(event(MOUSE_WHEEL, 8).putInt(dx).putInt(dy));
    }

    public void sendMouseScroll(byte clicks) {
        queue(event(MOUSE_SCROLL, 1).put(clicks));
    }

    public void sendKeyboardInput(short keyCode, byte direction, byte modifier) {
        // 4 = key code 2 + direction 1 + modifiers 1.
        queue(event(KEY, 4).putShort(keyCode).put(direction).put(modifier));
    }

    public void sendChar(int flags, int codePoint) {
        queue(event(CHAR, 8).putInt(flags).putInt(codePoint));
    }

    public void sendGamepadInput(short controllerNumber, short activeGamepadMask, short buttonFlags,
            byte leftTrigger, byte rightTrigger, short leftStickX, short leftStickY, short rightStickX,
            short rightStickY) {
        // 16 = three shorts 6 + two trigger bytes 2 + four stick shorts 8.
        queue(event(GAMEPAD, 16).putShort(controllerNumber).putShort(activeGamepadMask).putShort(buttonFlags)
                .put(leftTrigger).put(rightTrigger).putShort(leftStickX).putShort(leftStickY)
                .putShort(rightStickX).putShort(rightStickY));
    }

    /**
     * The state of the first controller alone.
     */
    public void sendGamepadState(short buttonFlags, byte leftTrigger, byte rightTrigger, short leftStickX,
            short leftStickY, short rightStickX, short rightStickY) {
        // Controller 0, with an active mask of 1 (bit 0 only).
        sendGamepadInput((short) 0, (short) 1, buttonFlags, leftTrigger, rightTrigger, leftStickX, leftStickY,
                rightStickX, rightStickY);
    }

    public void sendTouch(short direction, int pointerId, int xPercent, int yPercent, int contactSize) {
        // 18 = direction 2 + four ints 16. The passthrough record has the same size.
        queue(event(TOUCH, 18).putShort(direction).putInt(pointerId).putInt(xPercent).putInt(yPercent)
                .putInt(contactSize));
    }

    public void sendPassthrough(short code, int a, int b, int c, int d) {
        queue(event(PASSTHROUGH, 18).putShort(code).putInt(a).putInt(b).putInt(c).putInt(d));
    }
}

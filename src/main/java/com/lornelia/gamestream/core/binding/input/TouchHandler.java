package com.lornelia.gamestream.core.binding.input;

import android.os.SystemClock;
import android.view.View;

import com.lornelia.base.communication.nvstream.NvConnection;

/**
 * Turns one finger count on the stream view into mouse input, as a touchpad does: with one finger
 * (action index 0) a move moves the host's cursor and a tap clicks the left button; with two
 * fingers (index 1) a vertical move scrolls and a tap clicks the right button. A gesture that
 * moved or lasted too long is no tap.
 */
public class TouchHandler {
    /**
     * This is scaled by the screen density in movedTooFar. At density 2.75 a finger may drift 55
     * pixels and still tap.
     */
    private static final int TAP_MOVEMENT_THRESHOLD = 20;
    private static final long TAP_TIME_THRESHOLD = 250;
    private static final int SCROLL_STEP = 20;

    private final NvConnection conn;
    private final int actionIndex;
    private final int referenceWidth;
    private final int referenceHeight;
    private final View targetView;

    private int originX;
    private int originY;
    private long originTime;
    private boolean cancelled;
    private boolean confirmedMove;
    private float scrollRemainder;

    /**
     * @param referenceWidth  width of the stream in the host's pixels
     * @param referenceHeight height of the stream in the host's pixels
     */
    public TouchHandler(NvConnection conn, int actionIndex, int referenceWidth, int referenceHeight,
            View view) {
        this.conn = conn;
        this.actionIndex = actionIndex;
        this.referenceWidth = referenceWidth;
        this.referenceHeight = referenceHeight;
        this.targetView = view;
    }

    public int getActionIndex() {
        return actionIndex;
    }

    /**
     * Resets every gesture field, cancelled included, so each touch down starts a fresh gesture.
     */
    public void touchDownEvent(int eventX, int eventY) {
        originX = eventX;
        originY = eventY;
        originTime = SystemClock.uptimeMillis();
        cancelled = false;
        confirmedMove = false;
        scrollRemainder = 0;
    }

    public void touchUpEvent(int eventX, int eventY) {
        if (cancelled) {
            return;
        }
        // A tap needs all three: no move confirmed during the gesture, at most TAP_TIME_THRESHOLD
        // ms since touch down, and an up point near the origin.
        if (!confirmedMove && SystemClock.uptimeMillis() - originTime <= TAP_TIME_THRESHOLD
                && !movedTooFar(eventX, eventY)) {
            byte button = actionIndex == 0 ? (byte) 1 : (byte) 3;
            conn.sendMouseButtonDown(button, -1.0F, -1.0F);
            conn.sendMouseButtonUp(button, -1.0F, -1.0F);
        }
    }

    /**
     * @param eventX  finger position on the view
     * @param cursorX cursor position in the host's pixels, clamped to the stream
     * @param deltaX  the finger's move since the last event, already scaled by the mouse speed
     */
    public void touchMoveEvent(int eventX, int eventY, int cursorX, int cursorY, float deltaX, float deltaY) {
        if (cancelled) {
            return;
        }
        // Latches: once the finger went past the limit, the gesture is no tap even if the finger
        // comes back.
        if (!confirmedMove && movedTooFar(eventX, eventY)) {
            confirmedMove = true;
        }
        if (actionIndex == 0) {
            // A reference size of 0 (not measured) leaves the position as it is.
            int x = referenceWidth > 0 ? Math.max(0, Math.min(cursorX, referenceWidth)) : cursorX;
            int y = referenceHeight > 0 ? Math.max(0, Math.min(cursorY, referenceHeight)) : cursorY;
            conn.sendMousePosition(x, y, 8, false, deltaX, deltaY);
        } else if (confirmedMove) {
            // Fingers moving up scroll up, one click every SCROLL_STEP pixels.
            scrollRemainder -= deltaY;
            // The cast truncates toward zero, so leftovers keep their sign. A deltaY of -45 gives
            // 2 clicks up and leaves 5.
            int clicks = (int) (scrollRemainder / SCROLL_STEP);
            if (clicks != 0) {
                scrollRemainder -= clicks * SCROLL_STEP;
                // More than 127 clicks in one event are cut to 127, though the remainder was
                // already reduced by all of them.
                conn.sendMouseScroll((byte) Math.max(-127, Math.min(127, clicks)));
            }
        }
    }

    /**
     * Ends the gesture without a click; later events are ignored until the next touch down.
     */
    public void cancelTouch() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    private boolean movedTooFar(int eventX, int eventY) {
        // Without a view the limit stays 20 pixels.
        float density = targetView != null ? targetView.getResources().getDisplayMetrics().density : 1;
        float limit = TAP_MOVEMENT_THRESHOLD * density;
        return Math.abs(eventX - originX) > limit || Math.abs(eventY - originY) > limit;
    }
}

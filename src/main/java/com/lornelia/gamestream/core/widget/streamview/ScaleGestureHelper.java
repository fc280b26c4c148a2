package com.lornelia.gamestream.core.widget.streamview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;

/**
 * Gestures of two and three fingers on the stream view. Two fingers that are lifted again quickly
 * without moving are a tap, two fingers dragged are a scroll, two fingers spread or pinched are
 * given to the scale detector (a zoom), and a third finger asks for the keyboard. getCurrentMode
 * tells the one-finger detector whether such a gesture is under way (until every finger is up).
 */
public class ScaleGestureHelper {
    public static final int MODE_NONE = 0;
    public static final int MODE_DOUBLE_TOUCH = 1;
    public static final int MODE_ZOOM = 2;
    public static final int MODE_TRIPLE_TOUCH = 3;

    public interface DoubleTouchCallback {
        boolean onDoubleTouchDown(MotionEvent event);

        boolean onDoubleTouchUp(MotionEvent event);

        /**
         * The event still holds both pointers.
         */
        boolean onDoubleTouchSingleTap(MotionEvent event);

        boolean onDoubleTouchScroll(MotionEvent e1, MotionEvent e2);

        void onShowKeyboard();
    }

    private final DoubleTouchCallback callback;
    private final int touchSlop;
    private final int tapTimeout;
    private ScaleGestureDetector scaleDetector;
    private int mode = MODE_NONE;
    private MotionEvent doubleDownEvent;
    private boolean moved;

    /**
     * @param scaleListener when not null, zooms go to a scale detector made with it; one can also
     *                      be set later with setScaleGestureDetector
     */
    public ScaleGestureHelper(Context context, ScaleGestureDetector.OnScaleGestureListener scaleListener, DoubleTouchCallback callback) {
        this.callback = callback;
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // A two-finger tap must be lifted within the double-tap timeout.
        this.tapTimeout = ViewConfiguration.getDoubleTapTimeout();
        if (scaleListener != null) {
            scaleDetector = new ScaleGestureDetector(context, scaleListener);
        }
    }

    public void setScaleGestureDetector(ScaleGestureDetector detector) {
        this.scaleDetector = detector;
    }

    public int getCurrentMode() {
        return mode;
    }

    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector gets every event, also those this helper ignores, so it sees every
        // pointer come and go.
        if (scaleDetector != null) {
            scaleDetector.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger of a fresh gesture starts it; mode stays set until the
                // last finger is up, so a finger put down again starts nothing.
                if (event.getPointerCount() == 2 && mode == MODE_NONE) {
                    mode = MODE_DOUBLE_TOUCH;
                    moved = false;
                    recycleDownEvent();
                    // The passed event is reused after dispatch, so a copy is kept and must be
                    // recycled.
                    doubleDownEvent = MotionEvent.obtain(event);
                    return callback.onDoubleTouchDown(event);
                } else if (event.getPointerCount() == 3 && mode == MODE_DOUBLE_TOUCH) {
                    mode = MODE_TRIPLE_TOUCH;
                    callback.onShowKeyboard();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (mode == MODE_DOUBLE_TOUCH && event.getPointerCount() >= 2 && doubleDownEvent != null) {
                    // Once the detector scales, the mode becomes zoom until every finger is up,
                    // and no scroll is reported.
                    if (scaleDetector != null && scaleDetector.isInProgress()) {
                        mode = MODE_ZOOM;
                        return true;
                    }
                    // Only vertical movement of the first pointer, beyond touch slop, makes a
                    // scroll; once moved, it stays moved.
                    if (!moved && Math.abs(event.getY() - doubleDownEvent.getY()) > touchSlop) {
                        moved = true;
                    }
                    if (moved) {
                        // Every scroll gets the first down event, so the callback sees the
                        // distance from the start of the gesture.
                        return callback.onDoubleTouchScroll(doubleDownEvent, event);
                    }
                }
                // While any multi-finger mode is on, moves are reported handled.
                return mode != MODE_NONE;
            case MotionEvent.ACTION_POINTER_UP:
                // The leaving pointer is still counted in its POINTER_UP, so 2 means two fingers
                // going down to one.
                if (mode == MODE_DOUBLE_TOUCH && event.getPointerCount() == 2 && doubleDownEvent != null) {
                    boolean handled = false;
                    // A tap: no scroll and lifted in time, e.g. within a 300 ms timeout.
                    if (!moved && event.getEventTime() - doubleDownEvent.getEventTime() < tapTimeout) {
                        handled = callback.onDoubleTouchSingleTap(event);
                    }
                    // The up callback runs on every two-finger lift, after the tap callback.
                    handled |= callback.onDoubleTouchUp(event);
                    // Stays in its mode until the last finger is up, so the remaining finger does
                    // not start a one-finger scroll; without the down event it scrolls no more.
                    recycleDownEvent();
                    return handled;
                }
                return mode != MODE_NONE;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Tells the caller whether this last lift ended a multi-finger gesture.
                boolean wasActive = mode != MODE_NONE;
                mode = MODE_NONE;
                recycleDownEvent();
                return wasActive;
            default:
                return false;
        }
    }

    /**
     * Nulled after recycling so it is never recycled twice; the move and lift checks for null then
     * do nothing.
     */
    private void recycleDownEvent() {
        if (doubleDownEvent != null) {
            doubleDownEvent.recycle();
            doubleDownEvent = null;
        }
    }
}

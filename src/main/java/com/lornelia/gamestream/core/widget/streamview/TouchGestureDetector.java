package com.lornelia.gamestream.core.widget.streamview;

import android.content.Context;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * One-finger gestures of the stream view: the platform GestureDetector's taps, double taps, long
 * presses and scrolls, plus the lift of the finger (onUp) and the end of a long press
 * (onLongPressUp), which the platform does not report.
 */
public class TouchGestureDetector {

    /**
     * Every callback does nothing by default; the boolean ones return false.
     */
    public static class TouchGestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * The last finger left the screen (or the gesture was cancelled).
         */
        public boolean onUp(MotionEvent event) {
            return false;
        }

        /**
         * The finger of a long press left the screen.
         */
        public void onLongPressUp(MotionEvent event) {
        }
    }

    private final TouchGestureListener listener;
    private final GestureDetector detector;
    private final boolean ignoreMultitouch;
    /**
     * Set by the detector's onLongPress and cleared on the next up or cancel, so onLongPressUp
     * fires once per long press.
     */
    private boolean longPressing;
    /**
     * True from the second finger until the up or cancel that ends the gesture; while set, no
     * event reaches the detector.
     */
    private boolean multitouch;

    /**
     * @param handler          the handler the detector's timers run on, or null for the current
     *                         thread's
     * @param ignoreMultitouch when true, a second finger ends the one-finger gesture and nothing
     *                         more is reported until all fingers are lifted
     */
    public TouchGestureDetector(Context context, TouchGestureListener listener, Handler handler, boolean ignoreMultitouch) {
        this.listener = listener;
        this.ignoreMultitouch = ignoreMultitouch;
        // The listener hears only these six callbacks. onShowPress, onSingleTapConfirmed and
        // onDoubleTapEvent keep the defaults here.
        this.detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return TouchGestureDetector.this.listener.onDown(e);
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return TouchGestureDetector.this.listener.onSingleTapUp(e);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return TouchGestureDetector.this.listener.onDoubleTap(e);
            }

            @Override
            public void onLongPress(MotionEvent e) {
                longPressing = true;
                TouchGestureDetector.this.listener.onLongPress(e);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return TouchGestureDetector.this.listener.onScroll(e1, e2, distanceX, distanceY);
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return TouchGestureDetector.this.listener.onFling(e1, e2, velocityX, velocityY);
            }
        }, handler);
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        boolean handled = false;
        // Only the first ACTION_POINTER_DOWN of a gesture counts; a third finger finds multitouch
        // set and reaches nothing.
        if (ignoreMultitouch && action == MotionEvent.ACTION_POINTER_DOWN && !multitouch) {
            // A second finger: the detector's pending tap and long press are dropped.
            multitouch = true;
            // A copy carries the cancel, so the caller's event keeps its own action. The copy is
            // recycled right after use.
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            detector.onTouchEvent(cancel);
            cancel.recycle();
        } else if (!multitouch) {
            handled = detector.onTouchEvent(event);
        }
        // This runs whether or not the detector saw the event, so onUp still fires after
        // multitouch. ACTION_UP comes only with the last finger; ACTION_POINTER_UP does not clear
        // multitouch.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (longPressing) {
                longPressing = false;
                listener.onLongPressUp(event);
            }
            // The next gesture goes to the detector again.
            multitouch = false;
            // onUp's result counts even when the detector did not handle the event.
            handled |= listener.onUp(event);
        }
        return handled;
    }
}

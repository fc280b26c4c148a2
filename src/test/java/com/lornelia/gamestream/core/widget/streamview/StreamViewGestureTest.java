/*
 * Sends synthetic finger events straight into StreamView's onTouchEvent with touch-screen mode on.
 * The listener records only keyboard, scroll, left and right callbacks, as short strings in the
 * sent list, and asserts compare that list's toString. touch builds one event for any number of
 * fingers, all at y 100 and all sharing one down time. The tests cover a one-finger tap, a
 * two-finger tap, a second finger put down again within the same touch, and a two-finger drag
 * followed by a third finger.
 */
package com.lornelia.gamestream.core.widget.streamview;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Touch-screen mode of the stream view: taps become mouse clicks for the host. */
@RunWith(RobolectricTestRunner.class)
public class StreamViewGestureTest {
    /**
     * Filled by the listener in call order; JUnit creates a new instance for each test, so each
     * test starts with an empty list.
     */
    private final List<String> sent = new ArrayList<>();
    private final StreamView view = new StreamView(RuntimeEnvironment.getApplication());

    {
        view.setTouchScreenMode(true);
        view.setStreamViewListener(new StreamView.StreamViewListener() {
            // Begin, end and move callbacks are left empty, so they never show up in the
            // assertions.
            public void onStreamViewBeginTouch() { }
            public void onStreamViewEndTouch() { }
            public void onShowKeyboard() { sent.add("keyboard"); }
            public void onStreamViewMove(int x, int y) { }
            public void onStreamViewScroll(boolean on) { sent.add("scroll " + on); }
            public void onStreamViewLeftTouch(int x, int y, boolean down, MotionEvent e) { sent.add("left " + down + " " + x); }
            public void onStreamViewRightTouch(int x, int y, boolean down, MotionEvent e) { sent.add("right " + down + " " + x); }
        });
    }

    /**
     * Finger i gets pointer id i and x coordinate xs[i]; for the pointer actions, the caller
     * shifts the pointer index into the action.
     */
    private void touch(long t, int action, float... xs) {
        int n = xs.length;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 100;
        }
        // The down time is fixed at 1000 and the event time is 1000 + t, so t is milliseconds
        // since the first finger touched; meta state, button state, device, edge flags, source and
        // flags are all 0.
        MotionEvent e = MotionEvent.obtain(1000, 1000 + t, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        view.onTouchEvent(e);
        // Returns the event to the pool once the view has handled it.
        e.recycle();
    }

    @Test
    public void oneFingerTapIsALeftClick() {
        touch(0, MotionEvent.ACTION_DOWN, 50);
        touch(40, MotionEvent.ACTION_UP, 50);
        // A 40 ms press and release of one finger yields a left press and then a left release,
        // both at x 50.
        assertEquals("[left true 50, left false 50]", sent.toString());
    }

    @Test
    public void twoFingerTapIsARightClickAtTheSecondFinger() {
        touch(0, MotionEvent.ACTION_DOWN, 50);
        // Pointer index 1 shifted into the action marks the second finger, at x 300, as the one
        // going down.
        touch(10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50, 300);
        touch(60, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50, 300);
        touch(70, MotionEvent.ACTION_UP, 50);
        // No left press is reported; the second finger leads to a left release and then a right
        // press and release, all at the second finger's x of 300.
        assertEquals("[left false 300, right true 300, right false 300]", sent.toString());
    }

    @Test
    public void aSecondFingerPutDownAgainInTheSameTouchClicksOnce() {
        touch(0, MotionEvent.ACTION_DOWN, 50);
        touch(10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50, 300);
        touch(60, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50, 300);
        touch(80, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50, 300);
        touch(90, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50, 300);
        touch(100, MotionEvent.ACTION_UP, 50);
        // Same result as the single two-finger tap: the second put-down and lift at 80 and 90 ms
        // add nothing more.
        assertEquals("[left false 300, right true 300, right false 300]", sent.toString());
    }

    @Test
    public void twoFingerDragScrollsAndThirdFingerAsksForTheKeyboard() {
        touch(0, MotionEvent.ACTION_DOWN, 50);
        touch(10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50, 300);
        // Drag both fingers 60 px down.
        MotionEvent.PointerProperties[] p = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        // Pointer ids 0 and 1 match the ids touch gave the two fingers, so the move continues the
        // same pointers.
        p[0].id = 0; p[1].id = 1;
        MotionEvent.PointerCoords[] cs = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        cs[0].x = 50; cs[0].y = 160; cs[1].x = 300; cs[1].y = 160;
        // At 100 ms both fingers are at y 160, 60 px below the y of 100 they went down at.
        MotionEvent move = MotionEvent.obtain(1000, 1100, MotionEvent.ACTION_MOVE, 2, p, cs, 0, 0, 1, 1, 0, 0, 0, 0);
        view.onTouchEvent(move);
        // Pointer index 2 marks a third finger, at x 400, going down 20 ms after the drag.
        touch(120, MotionEvent.ACTION_POINTER_DOWN | (2 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50, 300, 400);
        // The drag reports scrolling on once, the third finger asks for the keyboard, and no click
        // is reported at all.
        assertEquals("[scroll true, keyboard]", sent.toString());
    }
}

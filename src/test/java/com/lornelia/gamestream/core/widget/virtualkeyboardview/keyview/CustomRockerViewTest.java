package com.lornelia.gamestream.core.widget.virtualkeyboardview.keyview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.lornelia.gamestream.core.widget.virtualkeyboardview.VirtualKeyboardCall;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The on-screen joystick of the preset keyboards: directions become held keys, the mouse rocker moves the mouse. */
@RunWith(RobolectricTestRunner.class)
public class CustomRockerViewTest {

    /** Records what the keyboard callback receives. */
    private static class Recorder implements VirtualKeyboardCall {
        final List<String> calls = new ArrayList<>();

        @Override public void onDiection(boolean active, Integer keyCode) { calls.add((active ? "down " : "up ") + keyCode); }
        @Override public void onKey(boolean active, Integer keyCode, boolean isMouse) { calls.add("key " + keyCode); }
        @Override public void onMouse(boolean active, Byte key, boolean isMoveMouse) { calls.add("mouse " + key); }
        @Override public void onMouseMove(boolean active, float x, float y) { calls.add("move " + x + " " + y); }
        @Override public void onMouseScroll(byte direction) { calls.add("scroll " + direction); }
    }

    private static CustomRockerView rocker() {
        CustomRockerView view = new CustomRockerView(RuntimeEnvironment.getApplication());
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 200, 200);
        return view;
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void directionRockerHoldsTheKeysOfItsDirection() {
        Recorder recorder = new Recorder();
        KeyViewBase page = new KeyViewBase(RuntimeEnvironment.getApplication());
        page.setVirtualKeyboardCall(recorder);
        CustomRockerView view = rocker();
        view.setCallBackMode(CustomRockerView.CallBackMode.CALL_BACK_MODE_STATE_CHANGE)
                .setOnShakeListener(CustomRockerView.DirectionMode.DIRECTION_8,
                        CustomRockerView.ShakerDirectionMode.SHAKER_DIRECTION_KEY_MODE, page);

        touch(view, MotionEvent.ACTION_DOWN, 105, 100);   // inside the dead zone: nothing
        touch(view, MotionEvent.ACTION_MOVE, 100, 10);    // up: W
        touch(view, MotionEvent.ACTION_MOVE, 190, 10);    // up-right: W stays, D added
        touch(view, MotionEvent.ACTION_UP, 190, 10);      // back to the centre: both released

        int w = KeyEvent.KEYCODE_W;
        int d = KeyEvent.KEYCODE_D;
        List<String> expected = new ArrayList<>();
        expected.add("down " + w);
        expected.add("down " + d);
        expected.add("up " + w);
        expected.add("up " + d);
        assertEquals(expected, recorder.calls);
    }

    @Test
    public void arrowModeSendsArrowKeysAndMouseRockerMovesTheMouse() {
        Recorder recorder = new Recorder();
        KeyViewBase page = new KeyViewBase(RuntimeEnvironment.getApplication());
        page.setVirtualKeyboardCall(recorder);

        CustomRockerView arrows = rocker();
        arrows.setCallBackMode(CustomRockerView.CallBackMode.CALL_BACK_MODE_STATE_CHANGE)
                .setOnShakeListener(CustomRockerView.DirectionMode.DIRECTION_8,
                        CustomRockerView.ShakerDirectionMode.SHAKER_DIRECTION_ARROW_MODE, page);
        touch(arrows, MotionEvent.ACTION_DOWN, 10, 100);  // left
        assertEquals("down " + KeyEvent.KEYCODE_DPAD_LEFT, recorder.calls.get(0));

        recorder.calls.clear();
        CustomRockerView mouse = rocker();
        mouse.setOnCoordinateListener(page);
        touch(mouse, MotionEvent.ACTION_DOWN, 200, 100);  // full right
        assertEquals(1, recorder.calls.size());
        assertTrue(recorder.calls.get(0), recorder.calls.get(0).startsWith("move 20.0 0.0"));
    }
}

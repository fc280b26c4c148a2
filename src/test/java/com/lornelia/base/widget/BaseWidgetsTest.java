package com.lornelia.base.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The slide-to-verify bar of the captcha dialog and the stream's text keyboard. */
@RunWith(RobolectricTestRunner.class)
public class BaseWidgetsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> events = new ArrayList<>();

    private <T extends View> T laidOut(T view, int width, int height) {
        activity.setContentView(view, new FrameLayout.LayoutParams(width, height));
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        return view;
    }

    private static boolean touch(View view, int action, float x) {
        return view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 10, 0));
    }

    private static void slide(View view, float fromX, float toX) {
        touch(view, MotionEvent.ACTION_DOWN, fromX);
        touch(view, MotionEvent.ACTION_MOVE, toX);
        touch(view, MotionEvent.ACTION_UP, toX);
    }

    @Test
    public void slidingLockOpensOnlyWhenTheThumbIsReleasedAtTheEnd() {
        SlidingLockView lock = laidOut(new SlidingLockView(activity), 300, 40);
        lock.setOnOpenLockListener(new SlidingLockView.OnOpenLockListener() {
            @Override
            public void onOpenLocked(boolean isLocked) {
                events.add("open " + isLocked);
            }
        });

        assertFalse(touch(lock, MotionEvent.ACTION_DOWN, 150)); // not on the thumb (0..40)
        slide(lock, 20, 200);                                    // released short of the end
        slide(lock, 20, 299);                                    // the thumb went back, so this drag starts on it
        slide(lock, 290, 290);                                   // open: ignored until reset
        lock.reset();
        slide(lock, 290, 299);                                   // reset put the thumb back at the left end

        assertEquals("[open false, open true]", events.toString());
    }

    @Test
    public void wordKeyboardReportsKeysWithHeldModifiersAndItsTwoFunctionKeys() {
        final WordKeyboard keyboard = laidOut(new WordKeyboard(activity, null), 600, 300);
        keyboard.setSingleKeyCallback(new CustomKeyboard.SingleKeyCallback() {
            @Override
            public void onKey(boolean isDown, String key, int keyCode, int metaState) {
                events.add((isDown ? "down " : "up ") + key + " " + keyCode + " " + metaState);
            }

            @Override
            public void onHide() {
                events.add("hide " + keyboard.isShowing());
            }

            @Override
            public void switchToGameKeyboard() {
                events.add("game keyboard");
            }
        });

        View shift = key(keyboard, "Shift");
        touch(shift, MotionEvent.ACTION_DOWN, 1);
        touch(key(keyboard, "Q"), MotionEvent.ACTION_DOWN, 1);
        touch(key(keyboard, "Q"), MotionEvent.ACTION_UP, 1);
        touch(shift, MotionEvent.ACTION_UP, 1);
        touch(key(keyboard, "Game keys"), MotionEvent.ACTION_DOWN, 1);
        touch(key(keyboard, "Game keys"), MotionEvent.ACTION_UP, 1);
        keyboard.show(false);
        touch(key(keyboard, "Hide"), MotionEvent.ACTION_DOWN, 1);
        touch(key(keyboard, "Hide"), MotionEvent.ACTION_UP, 1);

        int shiftOn = KeyEvent.META_SHIFT_ON | KeyEvent.META_SHIFT_LEFT_ON;
        assertEquals("[down Shift 59 " + shiftOn + ", down Q 45 " + shiftOn + ", up Q 45 " + shiftOn
                + ", up Shift 59 0, game keyboard, hide false]", events.toString());
    }

    private static View key(ViewGroup keyboard, String label) {
        ArrayList<View> found = new ArrayList<>();
        keyboard.findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (label.equals(((TextView) view).getText().toString())) {
                return view;
            }
        }
        throw new AssertionError("no key " + label);
    }
}

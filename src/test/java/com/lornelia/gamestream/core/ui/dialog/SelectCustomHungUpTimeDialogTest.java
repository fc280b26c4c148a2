/*
 * Opens SelectCustomHungUpTimeDialog in a FragmentActivity and turns its hour and minute wheels
 * with synthetic drags. showSheet shows the sheet with a preset minute count and a listener that
 * records each onValue as text. It then advances the main looper so the dialog's decor view can be
 * searched. The tests check that Done reports both wheels as total minutes and Cancel the preset,
 * each only after the sheet has closed, leaving no fragment behind.
 */
package com.lornelia.gamestream.core.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;

import com.lornelia.gamestream.core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** The custom hang-up time sheet: BaseBottomDialog with its slide animations around the hour and minute wheels. */
@RunWith(RobolectricTestRunner.class)
public class SelectCustomHungUpTimeDialogTest {

    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    private final List<String> results = new ArrayList<>();

    private View showSheet(int presetMinutes) {
        new SelectCustomHungUpTimeDialog().showSelectCHUTDialog(activity.getSupportFragmentManager(),
                presetMinutes, new SelectCustomHungUpTimeDialog.OnSelectTimeListener() {
                    @Override
                    public void onValue(boolean isCancel, int minutes) {
                        results.add(isCancel + " " + minutes);
                    }
                });
        // 500 ms of looper time lets the fragment transaction and the slide-in finish before the
        // views are looked up.
        idle(500);
        return sheet().getDialog().getWindow().getDecorView();
    }

    private DialogFragment sheet() {
        // Returns null once the sheet is dismissed, which the tests assert.
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Drags the wheel by rows (positive = up, to later items), holds still, lifts, and lets it settle. */
    private static void drag(View wheel, float rows) {
        // The wheel's height is taken as five rows, so 2 rows on a 500 px wheel is a 200 px drag.
        float rowHeight = wheel.getHeight() / 5f;
        float x = wheel.getWidth() / 2f;
        float y = wheel.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, y - rows * rowHeight, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_MOVE, x, y - rows * rowHeight, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, x, y - rows * rowHeight, 0));
        idle(1000);
    }

    @Test
    public void doneReportsTheMinutesOfBothWheelsAfterTheSheetSlidesOut() {
        View sheet = showSheet(30);
        View hours = sheet.findViewById(R.id.wheelview_hour);
        View minutes = sheet.findViewById(R.id.wheelview_minute);

        drag(minutes, 2);    // "00" -> "02"
        drag(hours, -3);     // already at the first hour: the wheel is not cyclic and stays on "01"
        drag(hours, 20);     // past the last hour: stops on "11"
        sheet.findViewById(R.id.tv_select_hung_up_time_finish).performClick();
        // Nothing is reported on the click; the value comes only after the close, once the looper
        // has run.
        assertEquals(0, results.size());
        idle(500);

        // Hour 11 and minute 02 give 11 * 60 + 2 = 662; false means not cancelled.
        assertEquals("[false 662]", results.toString());
        assertNull(sheet());
    }

    @Test
    public void cancelReportsThePresetMinutesUnchanged() {
        View sheet = showSheet(30);
        // Cancel drops this dragged minute and reports true with the preset 30.
        drag(sheet.findViewById(R.id.wheelview_minute), 5);

        sheet.findViewById(R.id.tv_select_hung_up_time_cancel).performClick();
        idle(500);

        assertEquals("[true 30]", results.toString());
        assertNull(sheet());
    }
}

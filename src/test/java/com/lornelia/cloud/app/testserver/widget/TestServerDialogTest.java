/*
 * Drives TestServerDialog through its states on a bare activity. After show, updateProgress(45)
 * must write 45% and keep the two-button row gone. startSelecting and then showSelectedServer must
 * write the room name and show the row. A tap on the left button must then record only left and
 * close the dialog. The listener appends each callback's name to one builder, so the final string
 * shows which callbacks ran and in what order.
 */
package com.lornelia.cloud.app.testserver.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.lornelia.cloud.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The delay dialog shows the test progress, then the chosen server with its two buttons; the
 * left one (to the server rooms) closes the dialog and tells the listener.
 */
@RunWith(RobolectricTestRunner.class)
public class TestServerDialogTest {

    @Test
    public void progressThenSelectedServerThenLeftButtonClosesAndReports() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final StringBuilder clicks = new StringBuilder();
        TestServerDialog dialog = new TestServerDialog(activity);
        dialog.setListener(new TestServerDialog.DialogClickListener() {
            @Override
            public void onOneClick() {
                clicks.append("one ");
            }

            @Override
            public void onLeftClick() {
                clicks.append("left ");
            }

            @Override
            public void onRightClick() {
                clicks.append("right ");
            }
        });
        dialog.show();
        dialog.updateProgress(45);
        assertEquals("45%", ((TextView) dialog.findViewById(R.id.testserver_dlg_progress_text)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.testserver_dlg_twobtn).getVisibility());

        dialog.startSelecting();
        dialog.showSelectedServer("Room 3");
        assertEquals("Room 3", ((TextView) dialog.findViewById(R.id.testserver_dlg_selected_server)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.testserver_dlg_twobtn).getVisibility());

        // Advancing the main looper by one second runs anything the dialog posted with a delay up
        // to then, so the tap lands after that work.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        dialog.findViewById(R.id.testserver_dlg_leftBtn).performClick();
        // The trailing space comes from the appended text; any extra callback, such as onOneClick,
        // would lengthen the string and fail this check.
        assertEquals("left ", clicks.toString());
        assertFalse(dialog.isShowing());
    }
}

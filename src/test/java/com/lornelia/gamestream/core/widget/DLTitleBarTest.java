/*
 * Checks DLTitleBar both standing alone and inside the speed-test screen. The first test builds a
 * bare bar in a plain activity, records every click type the bar reports, and clicks the first
 * ImageButton in its tree. The second test starts TestServerActivity through its start method,
 * checks the bar's title, and clicks the right-hand text to open the help dialog. find is a
 * depth-first search that the first test uses to reach the back button without knowing its id.
 */
package com.lornelia.gamestream.core.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lornelia.cloud.R;
import com.lornelia.cloud.TestHelper;
import com.lornelia.cloud.app.testserver.TestServerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The title bar of the account, service and setting screens: its title, back and right-hand buttons. */
@RunWith(RobolectricTestRunner.class)
public class DLTitleBarTest extends TestHelper {

    @Test
    public void showsTheTitleAndReportsItsBackButtonAsType2() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Built with no attribute set, so the bar starts from its defaults before the title is set
        // in code.
        DLTitleBar titleBar = new DLTitleBar(activity, null);
        activity.setContentView(titleBar);
        // Collects the type of every click the bar reports, so the later assert can check both the
        // count and the value.
        final List<Integer> types = new ArrayList<>();
        // The screens (BaseAcitivity.initTitleBar and the others) close on type 1 or 2.
        titleBar.setOnTitleBarClickListener(new DLTitleBar.OnTitleBarClickListener() {
            @Override
            public void onClicked(View v, int type, String message) {
                types.add(type);
            }
        });

        titleBar.setTitle("Modify nickname");
        assertEquals("Modify nickname", titleBar.getTitle());
        // Checks both the getter and the centre text view, so the title is stored and also shown.
        assertEquals("Modify nickname", titleBar.getCenterTextView().getText().toString());

        find(titleBar, ImageButton.class).performClick();
        // A singleton list of 2 means the back button reported exactly once, with type 2.
        assertEquals(Collections.singletonList(2), types);
    }

    @Test
    public void theSpeedTestsHelpButtonShowsTheHelp() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        TestServerActivity.start(from, "");
        // The intent that start() launched with an empty argument is reused, so the activity sees
        // the extras start() put in it.
        TestServerActivity activity = Robolectric.buildActivity(TestServerActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        assertEquals(activity.getString(R.string.title_test_server), activity.getTitleBar().getTitle());

        // getmTvRight is the right-hand text view, and clicking it should show the help dialog.
        activity.getTitleBar().getmTvRight().performClick();
        AlertDialog help = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        assertEquals(activity.getString(R.string.test_server_help_title),
                ((TextView) help.findViewById(R.id.dialog_title)).getText().toString());
    }

    /**
     * Pre-order depth-first search: it returns the view itself if it matches, otherwise the first
     * match found among its children in order, or null if none exists.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Recursion stops at the first non-null result, so an earlier sibling's subtree
                // wins over later siblings.
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

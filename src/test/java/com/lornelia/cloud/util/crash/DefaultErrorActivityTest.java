/*
 * Builds DefaultErrorActivity from intents with and without the crash extras and drives its
 * buttons. With a restart activity and details on, the more-info dialog shows the crash text plus
 * an app version line. Its neutral button copies that text to the clipboard. The restart label
 * then starts the given activity on a cleared task, finishes the screen and kills the process.
 * With no extras, the details button is gone and restart only finishes the screen and kills the
 * process. setUp clears the record of killed processes so each test's kill check sees only its
 * own.
 */
package com.lornelia.cloud.util.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.TextView;

import com.lornelia.base.components.AppInfo;
import com.lornelia.cloud.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

/**
 * The crash screen: the details of the crash can be read and copied, and the app restarts
 * into the given activity or, without one, closes.
 */
@RunWith(RobolectricTestRunner.class)
public class DefaultErrorActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Run before each screen is built; the details check below expects an "App version: " line
        // in the text.
        AppInfo.obtainAppInfo(app);
        // Robolectric keeps killed pids across calls, so without this a kill from an earlier test
        // could satisfy wasKilled.
        ShadowProcess.clearKilledProcesses();
    }

    @Test
    public void showsAndCopiesTheDetailsThenRestartsIntoTheGivenActivity() {
        // The restart extra is a Class, here plain Activity. The crash info carries a time of 0
        // and the exception text that the details must show.
        Intent intent = new Intent(app, DefaultErrorActivity.class)
                .putExtra(CrashReportHelper.EXTRA_RESTART_ACTIVITY, Activity.class)
                .putExtra(CrashReportHelper.EXTRA_SHOW_ERROR_DETAILS, true)
                .putExtra(CrashReportHelper.EXTRA_CRASH_INFO, new CrashReportHelper.CrashInfo(
                        0L, "java.lang.IllegalStateException: boom"));
        Activity activity = Robolectric.buildActivity(DefaultErrorActivity.class, intent).setup().get();

        activity.findViewById(R.id.btn_more_info).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        String details = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        assertTrue(details, details.contains("App version: ") && details.contains("java.lang.IllegalStateException: boom"));
        // The neutral button does the copy; idling the looper runs anything it posted before the
        // clipboard is read.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(details, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        TextView restart = (TextView) activity.findViewById(R.id.tv_restart_app);
        assertEquals(app.getString(R.string.dl_program_crash_occurred_restart_app), restart.getText().toString());
        restart.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Activity.class.getName(), next.getComponent().getClassName());
        // Tests just the CLEAR_TASK bit, so other flags on the intent do not matter.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void withoutARestartActivityItOnlyClosesTheAppAndHidesTheDetails() {
        // An intent with no extras at all: no restart activity, details flag and crash info all
        // absent.
        Activity activity = Robolectric.buildActivity(DefaultErrorActivity.class,
                new Intent(app, DefaultErrorActivity.class)).setup().get();

        assertEquals(View.GONE, activity.findViewById(R.id.btn_more_info).getVisibility());
        activity.findViewById(R.id.tv_restart_app).performClick();
        // Null here means restart launched nothing.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}

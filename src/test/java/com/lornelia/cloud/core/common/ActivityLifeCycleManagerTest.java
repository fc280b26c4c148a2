package com.lornelia.cloud.core.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lornelia.cloud.app.debug.OpenDebugActivity;
import com.lornelia.cloud.app.debug.UseFixedIpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * The app's foreground count, kept by the lifecycle callbacks App registers: the app is in
 * the background only when its last started screen stops, which is also when the exit time goes
 * to the analytics profile.
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own (the count is app-wide and static): other tests leave screens started.
@Config(instrumentedPackages = {"com.facebook.soloader", "com.lornelia.cloud.core.common"})
public class ActivityLifeCycleManagerTest {

    @Test
    public void theAppIsInTheBackgroundOnlyWhenItsLastScreenStops() {
        ActivityLifeCycleManager manager = ActivityLifeCycleManager.getInstance();
        // In its own sandbox no screen has started yet, so the count starts at zero.
        assertTrue(manager.isInBackground());

        ActivityController<UseFixedIpActivity> first = Robolectric.buildActivity(UseFixedIpActivity.class).setup();
        ActivityController<OpenDebugActivity> second = Robolectric.buildActivity(OpenDebugActivity.class).setup();
        // The current activity is the last one brought up.
        assertSame(second.get(), manager.getCurrentActivity());
        // With the second screen still started, the count is 1. The app is not in the background
        // and no exit is logged.
        first.pause().stop();
        assertFalse(manager.isInBackground());
        assertFalse(shutDownLogged());

        second.pause().stop();
        assertTrue(manager.isInBackground());
        // After the last stop, the current activity is cleared and the exit event is logged.
        assertNull(manager.getCurrentActivity());
        assertTrue(shutDownLogged());
    }

    private static boolean shutDownLogged() {
        // The check is cumulative: any shut_down_app entry under this tag so far counts.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AnalysysAgent")) {
            if (item.msg.contains("shut_down_app")) {
                return true;
            }
        }
        return false;
    }
}

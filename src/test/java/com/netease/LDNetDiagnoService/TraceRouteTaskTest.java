/*
 * Runs a TraceRouteTask with no active network and checks that the callback gets an empty trace
 * and the user sees the network-error toast.
 */
package com.netease.LDNetDiagnoService;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.Toast;

import com.lornelia.base.components.AppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The trace-route task of the network check when the phone has no network. */
@RunWith(RobolectricTestRunner.class)
public class TraceRouteTaskTest {

    @Test
    public void withoutNetworkItTellsTheUserAndReportsAnEmptyTrace() {
        Application app = RuntimeEnvironment.getApplication();
        AppInfo.obtainAppInfo(app);
        // A null active network info is what ConnectivityManager reports when the phone is
        // offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        final String[] result = new String[1];

        // The Runnable::run executor does the background work on the test thread; the result and
        // the toast are posted to the main looper, which the next line drains.
        new TraceRouteTask("127.0.0.1", str -> result[0] = str).executeOnExecutor(Runnable::run);
        ShadowLooper.idleMainLooper();

        assertEquals("", result[0]);
        assertEquals(app.getString(com.gameyunka.yunka.R.string.net_err), ShadowToast.getTextOfLatestToast());
    }
}

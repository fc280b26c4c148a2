/*
 * Robolectric tests of CrashHandler, NetworkUtils and MainThreadInvoker. Each crash test points
 * CrashHandler at a fresh temporary folder with a callback, lets an exception escape a worker
 * thread, and checks the report files written and whether the callback fired. The network test
 * drives NetworkUtils through the shadowed ConnectivityManager. setUp and tearDown keep and
 * restore the process-wide default uncaught-exception handler, so the one a crash test installs
 * does not leak into later tests.
 */
package com.fennevia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The crash handler's report file and callback, the network checks it and the app rest on, and MainThreadInvoker. */
@RunWith(RobolectricTestRunner.class)
public class FenneviaUtilTest {

    /**
     * Each test gets a fresh folder, deleted afterwards, so one test's crash files never count in
     * another's listFiles.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Application app;
    private Thread.UncaughtExceptionHandler previous;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        previous = Thread.getDefaultUncaughtExceptionHandler();
        // Each test starts with external storage reported as mounted and the phone-state
        // permission granted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(previous);
    }

    /** Lets ex escape from a new thread, to the default handler, and returns the files in dir. */
    private File[] crash(File dir, final RuntimeException ex) throws InterruptedException {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                throw ex;
            }
        });
        thread.start();
        // The default handler runs on the dying thread before it ends, so once join returns the
        // report has been handled.
        thread.join();
        return dir.listFiles();
    }

    @Test
    public void anUncaughtExceptionIsSavedToTheCrashDirAndReportedWhenOnline() throws Exception {
        File dir = tmp.newFolder("crash");
        // The arrays let the anonymous callback hand its path and text back to the test.
        final String[] reported = new String[2];
        CrashHandler.getInstance().init(app, dir.getPath(), new CrashHandler.CrashCallback() {
            @Override
            public void onCrash(String path, String data) {
                reported[0] = path;
                reported[1] = data;
            }
        });

        // One crash gives exactly one file, named "android", then the date, the time to the
        // second, three digits of milliseconds and ".txt".
        File[] files = crash(dir, new IllegalStateException("boom"));
        assertEquals(1, files.length);
        assertTrue(files[0].getName(), files[0].getName()
                .matches("android \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d \\d{3}\\.txt"));
        // The file holds the exception's class and message, and the callback gets the same path
        // and exactly the same text.
        String data = new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(data.contains("IllegalStateException: boom"));
        assertEquals(files[0].getPath(), reported[0]);
        assertEquals(data, reported[1]);

        // A throwable without a message is saved too (a millisecond later, so under its own name).
        Thread.sleep(10);
        // The count of 2 shows the second report is added beside the first, not written over it.
        assertEquals(2, crash(dir, new IllegalStateException()).length);
    }

    @Test
    public void offlineTheCrashIsOnlySavedAndEveryNetworkCheckFails() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(app.CONNECTIVITY_SERVICE);
        // With no active network, all three checks are false and the type is -1.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(NetworkUtils.isNetworkAvailable(app));
        assertFalse(NetworkUtils.isConnected(app));
        assertFalse(NetworkUtils.isNetworkConnected(app));
        assertEquals(-1, NetworkUtils.getNetworkType(app));

        File dir = tmp.newFolder("crash");
        final boolean[] reported = {false};
        CrashHandler.getInstance().init(app, dir.getPath(), new CrashHandler.CrashCallback() {
            @Override
            public void onCrash(String path, String data) {
                reported[0] = true;
            }
        });
        // Offline, the report is still written but the callback is never called.
        assertEquals(1, crash(dir, new IllegalStateException("offline")).length);
        assertFalse(reported[0]);

        // A network still connecting counts as available but not as connected.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTING,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTING));
        // A connecting network is not connected, so getNetworkType still gives -1.
        assertTrue(NetworkUtils.isNetworkAvailable(app));
        assertFalse(NetworkUtils.isConnected(app));
        assertEquals(-1, NetworkUtils.getNetworkType(app));
    }

    /**
     * Target of the invoker: its methods are private and named with UI and BG suffixes, and the
     * latch lets the test wait for the background call.
     */
    public static class Screen {
        Thread uiThread;
        Thread bgThread;
        String shown;
        final CountDownLatch loaded = new CountDownLatch(1);

        private void showUI(String text) {
            uiThread = Thread.currentThread();
            shown = text;
        }

        private void loadBG() {
            bgThread = Thread.currentThread();
            loaded.countDown();
        }
    }

    @Test
    public void invokerRunsUIMethodsOnTheMainLooperAndBGMethodsOnANewThread() throws Exception {
        Screen screen = new Screen();
        // dispatch only posts the UI call, so shown stays null until the main looper is idled; the
        // call then runs on the main looper's thread.
        MainThreadInvoker.dispatch(screen, "showUI", "hello");
        assertNull(screen.shown);
        ShadowLooper.idleMainLooper();
        assertEquals("hello", screen.shown);
        assertSame(Looper.getMainLooper().getThread(), screen.uiThread);

        MainThreadInvoker.dispatch(screen, "loadBG");
        // The BG call runs on another thread, so the test waits on the latch for up to five
        // seconds instead of idling the looper.
        assertTrue(screen.loaded.await(5, TimeUnit.SECONDS));
        assertNotSame(Looper.getMainLooper().getThread(), screen.bgThread);

        // Release build: an unknown name is dropped without an error.
        MainThreadInvoker.dispatch(screen, "missingUI");
    }
}

/*
 * Drives DownloadService under Robolectric through its binder, as a bound client would, and checks
 * three outcomes: a completed download keeps the file, saves its MD5 under the key AppUpdateUtil
 * derives from the bean and starts an install intent; a file on disk whose bytes changed is
 * requested again; and failed requests report an error and leave no file, checksum or install
 * intent behind. setUp builds one service and one UpdateAppBean per test. Every test goes through
 * download(), which binds, hands over the bean and a callback, sends the start command and waits
 * until a callback has set result.
 */
package com.lornelia.base.service;

import static com.lornelia.cloud.TestHelper.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.FileProvider;

import com.lornelia.base.appupdate.AppUpdateUtil;
import com.lornelia.base.components.AppInfo;
import com.lornelia.base.db.SPController;
import com.lornelia.base.io.appupdate.UpdateAppBean;
import com.lornelia.gamestream.core.R;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;
import java.util.zip.ZipFile;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import standin.server.StandInServer;

/**
 * The download service: fetches a file from a local HTTP server (the RDP client from the
 * stand-in server over HTTPS), records its checksum and opens the installer; a file already on disk
 * with the recorded checksum is not fetched again.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    /**
     * Body the mock server sends in the checksum test; after the repeat download the file on disk
     * must equal these bytes exactly.
     */
    private static final byte[] APK = "PK fake apk content 0123456789".getBytes();

    /**
     * Started in setUp and shut down in tearDown, so each test gets its own port and an empty
     * response queue; queued responses are used in order, one per request.
     */
    private final MockWebServer server = new MockWebServer();
    private Application app;
    private ServiceController<DownloadService> controller;
    private UpdateAppBean bean;
    /**
     * Set only by the callback in download(), to "completed <path>" or "error <message>"; it stays
     * null while a download runs, and await polls for that to change.
     */
    private String result;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppInfo.obtainAppInfo(app);
        server.start();
        // The app is in the foreground, so a finished download opens the installer at once.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), android.os.Process.myPid(), null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
        // FileProvider keeps the files folder of the first test's app; each test has its own.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        // create() runs only onCreate; the service gets its start command later, in download(),
        // after startDownload has been given the bean and callback.
        controller = Robolectric.buildService(DownloadService.class).create();
        bean = new UpdateAppBean();
        // Downloads land in the files folder's apk subfolder; the files/apk path in the install
        // URI checked in the first test comes from this choice.
        bean.setTargetPath(new File(app.getFilesDir(), "apk").getAbsolutePath());
        bean.setNewVesion("");
        // Default address on the mock server; in every test here the saved file is named after the
        // URL's last path segment.
        bean.setApkFileUrl(server.url("/apk/remoteRdp_63.apk").toString());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void downloadsRecordsTheChecksumAndInstallsWithoutFetchingTheSameFileTwice() throws Exception {
        // This test replaces the mock-server address with an https one answered by StandInServer,
        // so the MockWebServer gets no requests here.
        bean.setApkFileUrl("https://downloads.example/apk/Cloudcomputer/remoteRdp_63_2017_0718.apk");
        StandInServer standIn = StandInServer.start();
        try {
            download();
        } finally {
            standIn.stop();
        }

        File file = new File(bean.getTargetPath(), "remoteRdp_63_2017_0718.apk");
        assertEquals("completed " + file.getAbsolutePath(), result);
        // The saved file is read as a zip, and its standin.txt entry names the requested path,
        // which ties the bytes to this exact URL.
        try (ZipFile zip = new ZipFile(file)) {
            assertEquals("Stand-in for apk/Cloudcomputer/remoteRdp_63_2017_0718.apk\n",
                    new Buffer().readFrom(zip.getInputStream(zip.getEntry("standin.txt"))).readUtf8());
        }
        // The stored checksum must be lowercase hex padded to 32 digits, as md5Hex formats it;
        // another case or missing zero padding would fail this comparison.
        assertEquals(md5Hex(Files.readAllBytes(file.toPath())),
                SPController.getInstance().getString(AppUpdateUtil.getSpKey(bean), ""));
        // getNextStartedActivity removes the intent it returns, so the check after the second
        // download sees only that download's intent.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.lornelia.cloud.fileprovider/files/apk/remoteRdp_63_2017_0718.apk",
                install.getData().toString());

        // The same file again, with the server gone: installed from disk, no second request.
        download();
        assertEquals("completed " + file.getAbsolutePath(), result);
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void fileWithAnotherChecksumIsFetchedAgain() throws Exception {
        // Two identical responses: one for the first download and one for the repeat after the
        // file is overwritten; a skipped second fetch would leave the request count at 1.
        server.enqueue(new MockResponse().setBody(new Buffer().write(APK)));
        server.enqueue(new MockResponse().setBody(new Buffer().write(APK)));
        download();
        File file = new File(bean.getTargetPath(), "remoteRdp_63.apk");
        // Overwriting the file with other bytes makes its checksum differ from the one the first
        // download recorded.
        FileOutputStream out = new FileOutputStream(file);
        out.write("truncated".getBytes());
        out.close();

        download();

        assertEquals(2, server.getRequestCount());
        assertArrayEquals(APK, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void failedDownloadsReportAnErrorAndRecordNoChecksum() throws Exception {
        // The 404 must report exactly the download-error text, while the dropped connection only
        // has to start with "error ", since its message is not pinned.
        String error = "error " + app.getString(R.string.dl_download_error);
        server.enqueue(new MockResponse().setResponseCode(404).setBody("not found"));
        download();
        assertEquals(error, result);

        // DISCONNECT_AT_START closes the socket before any response is written, so the request
        // fails without an HTTP status.
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
        download();
        assertTrue(result, result.startsWith("error "));

        bean.setApkFileUrl("");
        download();
        assertEquals("error " + app.getString(R.string.dl_download_address_error), result);

        // State after the three failures: no recorded checksum, no file in the target folder, no
        // install intent.
        assertEquals("", SPController.getInstance().getString(AppUpdateUtil.getSpKey(bean), ""));
        assertFalse(new File(bean.getTargetPath(), "remoteRdp_63.apk").exists());
        assertNull(shadowOf(app).getNextStartedActivity());

        // The connection drops halfway through the file: the caller hears of it too.
        bean.setApkFileUrl(server.url("/apk/remoteRdp_63.apk").toString());
        // 64 * 1024 = 65536 zero bytes, cut off mid-body, so part of the file arrives; the service
        // must report this short body with the same download-error text and record no checksum.
        server.enqueue(new MockResponse().setBody(new Buffer().write(new byte[64 * 1024]))
                .setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY));
        download();
        assertEquals(error, result);
        assertEquals("", SPController.getInstance().getString(AppUpdateUtil.getSpKey(bean), ""));
    }

    private static String md5Hex(byte[] data) throws Exception {
        // BigInteger with signum 1 reads the 16 digest bytes as a positive number, and %032x
        // restores leading zeros: a digest starting with 0x0a prints as "0a…", not "a…".
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
    }

    /** Starts a download as a bound client does, with the system's start command, and waits for its end. */
    private void download() throws Exception {
        result = null;
        // onBind gives the DownloadBinder, and getService returns the service that receives the
        // request.
        DownloadService service = ((DownloadService.DownloadBinder) controller.get().onBind(new Intent())).getService();
        service.startDownload(bean, new DownloadService.AppUpdateDownloadCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public boolean onCompleted(File file) {
                result = "completed " + file.getAbsolutePath();
                return false;
            }

            @Override
            public void onError(String message) {
                result = "error " + message;
            }

            @Override
            public void setMax(long max) {
            }

            @Override
            public void onProgress(float progress, long max) {
            }
        });
        // Delivers the system start command (flags 0, start id 1) after startDownload has handed
        // over the bean and callback.
        controller.startCommand(0, 1);
        // Blocks until one of the callbacks has set result, so download() returns only after a
        // success or an error.
        await(() -> result != null, 50);
    }
}

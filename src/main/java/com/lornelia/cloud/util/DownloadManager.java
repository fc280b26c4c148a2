package com.lornelia.cloud.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lornelia.base.appupdate.AppUpdateUtil;
import com.lornelia.base.components.AppInfo;
import com.lornelia.base.io.appupdate.UpdateAppBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads APKs (this app's new version, recommended apps) into the app's download folder,
 * several at a time, and reports each one's progress to its listener on the main thread. A file
 * is saved under the last path segment of its URL, as the download service names its files.
 *
 * <p>The listener gets a status: {@link #STATUS_PENDING} when the download starts,
 * {@link #STATUS_PROGRESS} with the percent done, then {@link #STATUS_COMPLETED} with 100, or
 * {@link #STATUS_ERROR} when it fails (the partial file is deleted).
 */
public class DownloadManager {

    /**
     * The constants are private, so listeners compare raw values; changing one changes what they
     * receive.
     */
    private static final byte STATUS_PENDING = 1;
    private static final byte STATUS_PROGRESS = 3;
    private static final byte STATUS_COMPLETED = -3;
    private static final byte STATUS_ERROR = -1;

    private static final String DOWNLOAD_DIR_NAME = "download";

    /**
     * One client for all downloads, so they share its connection pool and dispatcher threads.
     */
    private final OkHttpClient client = new OkHttpClient();
    /**
     * Every listener call goes through this handler, so calls run on the main thread in the order
     * posted.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** URLs being downloaded now; a second request for one of them is ignored. */
    private final Set<String> running = new HashSet<>();

    private static final class InstanceHolder {
        private static final DownloadManager INSTANCE = new DownloadManager();
    }

    public static DownloadManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private DownloadManager() {
    }

    /**
     * Downloads the app's url to {@link #getLocalPath(String)}, replacing a file already there.
     * A request for a URL that is being downloaded does nothing.
     */
    public void downloadWithListener(final com.lornelia.cloud.bean.AppInfo appInfo, final DownloadListener listener) {
        final String url = appInfo.getUrl();
        // An empty url reports an error without taking a place in running.
        if (TextUtils.isEmpty(url)) {
            post(listener, appInfo, 0, STATUS_ERROR);
            return;
        }
        // add is false when the url is already running; the set is locked because finish removes
        // entries from OkHttp's threads.
        synchronized (running) {
            if (!running.add(url)) {
                return;
            }
        }
        final File file = new File(getLocalPath(url));
        Request request;
        try {
            // The builder throws IllegalArgumentException for a malformed url; the url must leave
            // running first, or every later try would be ignored.
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            finish(url);
            post(listener, appInfo, 0, STATUS_ERROR);
            return;
        }
        // Posted before enqueue, so PENDING always reaches the listener ahead of any progress.
        post(listener, appInfo, 0, STATUS_PENDING);
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                finish(url);
                post(listener, appInfo, 0, STATUS_ERROR);
            }

            @Override
            public void onResponse(Call call, Response response) {
                boolean saved = false;
                // Any failure, including a non-2xx reply that never opened the file, ends in the
                // delete below, which also removes a file left at this path before.
                try {
                    saved = response.isSuccessful() && save(response.body(), file, appInfo, listener);
                } finally {
                    // Closing the response releases the connection whether or not the body was
                    // read.
                    response.close();
                }
                // Released before the final status is posted, so a listener that starts the same
                // url again on ERROR is not ignored.
                finish(url);
                if (saved) {
                    post(listener, appInfo, 100, STATUS_COMPLETED);
                } else {
                    file.delete();
                    post(listener, appInfo, 0, STATUS_ERROR);
                }
            }
        });
    }

    /**
     * Writes the body to the file, reporting each new whole percent when the length is known.
     */
    private boolean save(ResponseBody body, File file, com.lornelia.cloud.bean.AppInfo appInfo, DownloadListener listener) {
        if (body == null) {
            return false;
        }
        InputStream in = body.byteStream();
        OutputStream out = null;
        try {
            // Opening the stream truncates an existing file, which is how a new download replaces
            // it.
            out = new FileOutputStream(file);
            // -1 when the length is unknown; then no progress is posted, only the final status.
            long total = body.contentLength();
            long sum = 0;
            int lastProgress = -1;
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
                sum += len;
                if (total > 0) {
                    // sum * 100 is a long, so large files don't overflow; e.g. 3 500 000 of 7 000
                    // 000 bytes gives 50. Only a change of whole percent is posted, at most 101
                    // times.
                    int progress = (int) (sum * 100 / total);
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        post(listener, appInfo, progress, STATUS_PROGRESS);
                    }
                }
            }
            out.flush();
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void finish(String url) {
        synchronized (running) {
            running.remove(url);
        }
    }

    private void post(final DownloadListener listener, final com.lornelia.cloud.bean.AppInfo appInfo,
                      final int progress, final byte status) {
        // Without a listener nothing is posted, but the download still runs.
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onDownloadUpdate(appInfo, progress, status);
            }
        });
    }

    /**
     * The file a download of the url is saved to: the url's last path segment in the app's
     * download folder (files/download), which is created when missing.
     */
    public static String getLocalPath(String url) {
        UpdateAppBean bean = new UpdateAppBean();
        bean.setApkFileUrl(url);
        bean.setTargetPath(new File(AppInfo.getContext().getFilesDir(), DOWNLOAD_DIR_NAME).getAbsolutePath());
        return AppUpdateUtil.getApkFile(bean).getAbsolutePath();
    }

    /**
     * Deletes the files in the folder (not its sub-folders).
     */
    public static void clearDirectory(String dir) {
        if (dir == null) {
            return;
        }
        // listFiles is null when the path is not a readable directory.
        File[] files = new File(dir).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile()) {
                // Delete results are ignored; a file that can't be deleted stays.
                file.delete();
            }
        }
    }

    /**
     * Deletes the downloaded file of the url.
     */
    public static void deleteLocalFile(String url) {
        new File(getLocalPath(url)).delete();
    }

    public interface DownloadListener {
        /**
         * @param appInfo  the app being downloaded
         * @param progress percent done, 0 to 100
         * @param status   one of the statuses in the class description
         */
        void onDownloadUpdate(com.lornelia.cloud.bean.AppInfo appInfo, int progress, byte status);
    }
}

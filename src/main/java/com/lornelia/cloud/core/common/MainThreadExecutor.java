/*
 * Runs a Runnable on the Android main thread, either directly when the caller is already on it or
 * by posting it to a Handler bound to the main Looper. One shared instance keeps the Handler once
 * it has been created.
 */
package com.lornelia.cloud.core.common;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.lornelia.gamestream.core.utils.GSLog;

/**
 * Main thread task executor
 *
 */

public class MainThreadExecutor {

    private Handler handler;

    private static final String TAG = "DLExecutor";

    private static final class InstanceHolder {
        private static final MainThreadExecutor INSTANCE = new MainThreadExecutor();
    }

    public static MainThreadExecutor getInstance() {
        return InstanceHolder.INSTANCE;
    }
    public void post(@NonNull Runnable runnable) {
        // On the main thread the task runs synchronously, before post returns. From any other
        // thread it runs later, after post has returned.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            // getHandler creates a Handler only while none is stored, and later calls reuse the
            // stored one.
            handler = getHandler();
            try {
                handler.post(runnable);
            } catch (Exception e) {
                GSLog.info(TAG + " update UI task fail: " + e.getMessage());
            }
        }
    }

    private Handler getHandler() {
        return handler == null ? new Handler(Looper.getMainLooper()) : handler;
    }
}

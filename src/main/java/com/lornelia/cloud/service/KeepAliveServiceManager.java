package com.lornelia.cloud.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.lornelia.gamestream.core.utils.GSLog;

/**
 * Keeps the app's process alive for the push channel: while {@link KeepAliveService} runs the
 * process counts as a service process, which the system ends later than a cached one, and a
 * process it does end is started again for the sticky service.
 */
public class KeepAliveServiceManager {

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialization makes that thread-safe without a lock.
     */
    private static final class InstanceHolder {
        private static final KeepAliveServiceManager INSTANCE = new KeepAliveServiceManager();
    }

    public static KeepAliveServiceManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private KeepAliveServiceManager() {
    }

    /**
     * Starts the keep-alive service if it is not running. From Android 8 the system refuses it
     * while the app is in the background; then nothing happens.
     */
    public void start(Context context) {
        // Only IllegalStateException is caught; any other exception from startService still
        // reaches the caller.
        try {
            context.startService(new Intent(context, KeepAliveService.class));
        } catch (IllegalStateException e) {
            GSLog.warning("KeepAliveServiceManager start refused: " + e.getMessage());
        }
    }

    /**
     * A started service that only keeps running; it is restarted after the system ends it.
     */
    public static class KeepAliveService extends Service {

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            // START_STICKY has the system recreate the service after ending the process; the
            // intent may then be null, and it is never read here.
            return START_STICKY;
        }

        @Override
        public IBinder onBind(Intent intent) {
            // Binding is refused, so the service runs only while started.
            return null;
        }
    }
}

package com.lornelia.cloud.util;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Probes a server as part of the network check: the time a TCP connection to the server's port
 * takes, in milliseconds. The result is reported once, on the main thread, unless the task was
 * stopped first.
 */
public class ProbeTask {

    private static final int CONNECT_TIMEOUT_MS = 3000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ProbeListener listener;
    /**
     * Read in the runnable posted to the main thread, so a stop before that runnable runs drops
     * the result even when measuring has finished.
     */
    private volatile boolean stopped;
    private Thread thread;

    public void setListener(ProbeListener listener) {
        this.listener = listener;
    }

    /**
     * Connects to the result's host and port off the main thread and fills in its delay; a
     * connection that fails or takes longer than 3 s leaves the delay null.
     */
    public void start(final ProbeResult result) {
        // Reset on each start, so a stopped task can be started again.
        stopped = false;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Written before posting, so the listener sees the final value.
                result.delay = measure(result.host, result.port);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!stopped && listener != null) {
                            listener.onProbeResult(result);
                        }
                    }
                });
            }
        }, "ProbeTask");
        thread.start();
    }

    private static String measure(String host, int port) {
        Socket socket = new Socket();
        try {
            // elapsedRealtime is monotonic, so a change of the wall clock during the connect can't
            // skew the delay.
            long start = SystemClock.elapsedRealtime();
            // The host name is resolved here, after start was taken, so the delay includes the
            // lookup, which the 3 s timeout does not bound; an unresolved host fails the connect.
            socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT_MS);
            return String.valueOf(SystemClock.elapsedRealtime() - start);
        } catch (IOException | IllegalArgumentException e) {
            return null;
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * The result is not reported after this.
     */
    public void stop() {
        stopped = true;
        if (thread != null) {
            // interrupt does not end a blocking socket connect; the stopped flag is what keeps the
            // result from being reported.
            thread.interrupt();
            thread = null;
        }
    }

    /**
     * The server to probe and, once probed, the delay found.
     */
    public static class ProbeResult {
        private final String host;
        private final int port;
        private volatile String delay;

        public ProbeResult(String host, int port) {
            this.host = host;
            this.port = port;
        }

        /**
         * Milliseconds the connection took, e.g. "23"; null when it failed or has not run.
         */
        public String getDelay() {
            return delay;
        }
    }

    public interface ProbeListener {
        void onProbeResult(ProbeResult result);
    }
}

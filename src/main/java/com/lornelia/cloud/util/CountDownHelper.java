package com.lornelia.cloud.util;

import android.os.CountDownTimer;

/**
 * A countdown of a given length that ticks once a second on the main thread and then finishes.
 * It can be cancelled and started again; each start counts the whole length anew.
 */
public class CountDownHelper {

    private static final long TICK_INTERVAL_MS = 1000;

    private final long millisInFuture;
    private final CountDownListener listener;
    private CountDownTimer timer;

    public CountDownHelper(long millisInFuture, CountDownListener listener) {
        this.millisInFuture = millisInFuture;
        this.listener = listener;
    }

    /**
     * Starts the countdown, first cancelling one that is running. Call it on the main thread.
     */
    public void start() {
        // Without this, the old timer would keep ticking into the same listener alongside the new
        // one.
        cancel();
        // CountDownTimer delivers its callbacks on the looper of the thread that creates it, hence
        // the main-thread rule for start.
        timer = new CountDownTimer(millisInFuture, TICK_INTERVAL_MS) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (listener != null) {
                    listener.onTick(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                if (listener != null) {
                    listener.onFinish();
                }
            }
        };
        timer.start();
    }

    /**
     * Stops the countdown; neither onTick nor onFinish is called after this.
     */
    public void cancel() {
        if (timer != null) {
            timer.cancel();
            // Cleared so a second cancel does nothing.
            timer = null;
        }
    }

    public interface CountDownListener {
        void onTick(long millisUntilFinished);

        void onFinish();
    }
}

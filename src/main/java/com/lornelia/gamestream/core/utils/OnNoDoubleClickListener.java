package com.lornelia.gamestream.core.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that lets one click through and drops any further click that follows it within
 * {@link #MIN_CLICK_DELAY_TIME} ms, so a quick double tap runs the action once.
 */
public abstract class OnNoDoubleClickListener implements View.OnClickListener {

    private static final long MIN_CLICK_DELAY_TIME = 1000;

    /**
     * Starting one delay in the past lets the first click through even when elapsedRealtime is
     * still below 1000.
     */
    private long lastClickTime = -MIN_CLICK_DELAY_TIME;

    @Override
    public void onClick(View v) {
        // elapsedRealtime keeps running in sleep and ignores wall-clock changes, so setting the
        // clock neither blocks nor frees clicks.
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            // Dropped clicks do not move the window: taps at 0, 600 and 1100 ms run the first and
            // the third.
            lastClickTime = now;
            onNoDoubleClick(v);
        }
    }

    protected abstract void onNoDoubleClick(View v);
}

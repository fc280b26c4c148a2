package com.lornelia.cloud.util;

/**
 * Drops repeats that come too soon: each check returns true (too soon, ignore it) when the
 * previous accepted event of its kind was less than its interval ago, and false otherwise, in
 * which case the event is accepted and the interval starts again. A dropped event does not start
 * the interval again. Taps on any button share one clock, so a double tap can't open two pages.
 */
public class ClickThrottle {

    private static final long TAP_INTERVAL_MS = 500;
    private static final long REFRESH_INTERVAL_MS = 1000;
    private static final long ACTION_INTERVAL_MS = 1000;

    /**
     * 0 means nothing accepted yet, so the first call of each kind always passes.
     */
    private static long lastTapTime;
    private static long lastRefreshTime;
    private static long lastActionTime;

    private ClickThrottle() {
    }

    /**
     * A tap on a button or list item.
     */
    public static synchronized boolean isRapidTap() {
        if (tooSoon(lastTapTime, TAP_INTERVAL_MS)) {
            return true;
        }
        lastTapTime = now();
        return false;
    }

    /**
     * A pull to refresh a list.
     */
    public static synchronized boolean isFastRefresh() {
        if (tooSoon(lastRefreshTime, REFRESH_INTERVAL_MS)) {
            return true;
        }
        lastRefreshTime = now();
        return false;
    }

    /**
     * A background job the app starts by itself, such as the delay test after a network change.
     */
    public static synchronized boolean isRapidAction() {
        if (tooSoon(lastActionTime, ACTION_INTERVAL_MS)) {
            return true;
        }
        lastActionTime = now();
        return false;
    }

    /**
     * A clock set back since the last event counts as enough time having passed.
     */
    private static boolean tooSoon(long lastTime, long interval) {
        long elapsed = now() - lastTime;
        // Negative elapsed means the clock went back and counts as enough time. E.g. last 10 000,
        // interval 500: now 10 300 is too soon, now 10 500 is accepted.
        return lastTime != 0 && elapsed >= 0 && elapsed < interval;
    }

    private static long now() {
        return System.currentTimeMillis();
    }
}

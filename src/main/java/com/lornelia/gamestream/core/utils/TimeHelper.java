package com.lornelia.gamestream.core.utils;

/**
 * Time for measuring intervals, such as how long a video frame took to arrive.
 */
public class TimeHelper {

    /**
     * Milliseconds from a monotonic clock: it never goes back when the wall clock is changed,
     * so only differences between two readings mean anything.
     */
    public static long getMonotonicMillis() {
        // Integer division drops the remainder: 1,999,999 ns gives 1 ms.
        return System.nanoTime() / 1000000L;
    }
}

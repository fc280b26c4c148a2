package com.lornelia.cloud.app.accountassistant.bean;

/**
 * Reset state of the safety code: reset_status 0 not set, 1 reset requested, 2 reset done;
 * reset_time is the time left while a reset is pending.
 */
public class SafetyCodeRestBean {
    private int reset_status;
    /**
     * This has a meaning only while reset_status says a reset is pending.
     */
    private long reset_time;

    public int getReset_status() {
        return reset_status;
    }

    public long getReset_time() {
        return reset_time;
    }
}

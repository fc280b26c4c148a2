package com.lornelia.cloud.app.queuefloating;

/**
 * Switches of the queue floating window.
 */
public class QueueFloatingConfig {

    /**
     * Whether the queue bubble is refreshed when the game stream starts, so a user still queued
     * for another machine keeps seeing the number over the stream.
     */
    public static boolean isEnabled = true;

    private QueueFloatingConfig() {
    }
}

package com.lornelia.cloud.app.queuefloating;

/**
 * Switches of the queue floating window.
 */
public class QueueFloatingConfig {

    /**
     * Whether the queue bubble is hidden when the game stream starts; it shows again (while the
     * user is in a queue) when the stream stops.
     */
    public static boolean isEnabled = true;

    /**
     * The class only holds static switches and is never created.
     */
    private QueueFloatingConfig() {
    }
}

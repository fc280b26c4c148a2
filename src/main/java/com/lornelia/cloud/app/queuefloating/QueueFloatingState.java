package com.lornelia.cloud.app.queuefloating;

/**
 * What the screens do with the queue floating window; read by every BaseAcitivity screen.
 */
public class QueueFloatingState {

    /**
     * Whether a screen shows the bubble again when it resumes (the manager still shows it only
     * while the user is in a queue).
     */
    public static boolean floatingVisible = true;

    /**
     * Whether queue-position pushes ("queueing_order") update the number on the bubble.
     */
    public static boolean orderFloatingEnabled = true;

    /**
     * The class is never created. Its switches are static, shared by all screens, and back to true
     * with each new process.
     */
    private QueueFloatingState() {
    }
}

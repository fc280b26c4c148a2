package com.lornelia.base.communication.nvstream;

import android.graphics.Bitmap;

/**
 * What a stream session reports to the app. Calls come from the connection's own threads.
 */
public interface StreamStageListener {

    /**
     * The connection stages, run by NvConnection in this order.
     */
    enum ConnectionStage {
        /**
         * Declaration order is the run order, and ordinal() follows it.
         */
        LAUNCH_APP("app"),
        RTSP_HANDSHAKE("stream setup"),
        CONTROL_START("control connection"),
        VIDEO_START("video stream"),
        AUDIO_START("audio stream"),
        INPUT_START("input stream"),
        MOUSE_START("mouse stream");

        /**
         * Not final. Enum constants are shared across the process, so setDisplayName changes the
         * name for every session, current and later.
         */
        private String name;

        ConnectionStage(String name) {
            this.name = name;
        }

        /**
         * Replaces the shown name (NvConnection sets the app name and localized names).
         */
        public void setDisplayName(String name) {
            this.name = name;
        }

        /**
         * Returns the label given above until setDisplayName replaces it.
         */
        public String getName() {
            return name;
        }
    }

    void stageStarting(ConnectionStage stage);

    void stageComplete(ConnectionStage stage);

    void stageFailed(ConnectionStage stage, String reason);

    /** All stages are done and the first frame has arrived. */
    void connectionStarted();

    /** The session ended: an NvStreamException carries the host's error code. */
    void connectionTerminated(Exception e);

    void displayMessage(String message);

    void displayTransientMessage(String message);

    void notifyPoorNetworkConnection();

    /** One-way network delay in ms, measured on the delay-test port. */
    void notifyNetworkDelay(int delay);

    /** A numbered notice from the host, such as a billing message. */
    void notifyMessage(int type, int value);

    void notifyMouseMode(boolean useRelativeMouse);

    void notifyDiscountPeriod(String tip, boolean isVip);

    /** A new cursor image from the host's mouse stream. */
    void notifyMouseCursor(Bitmap cursor, int hotX, int hotY, int cursorType);

    /** Frames received in the last second. */
    void notifyRealFps(int fps);

    /** Video packets lost, in percent. */
    void notifyPacketLossRate(float rate);
}

package com.lornelia.base.communication.nvstream.av;

import com.lornelia.base.communication.nvstream.StreamConfig;
import com.lornelia.base.communication.nvstream.StreamStageListener;
import com.lornelia.base.communication.nvstream.control.ControlStream;
import com.lornelia.gamestream.core.utils.GSLog;

/**
 * Takes the depacketizer's reports: lost frame ranges and a full decode queue go to the host as
 * loss reports (so it sends a new key frame), lost frames tell the listener that the connection is
 * poor, the loss rate and frames per second go to the listener, lost packets are logged.
 */
public class StatsSink {
    private final StreamConfig config;
    private final ControlStream controlStream;
    private int currentFrame;
    private int framesThisSecond;
    private long secondStart = System.currentTimeMillis();

    /**
     * controlStream may be null; loss reports then stay local.
     */
    public StatsSink(StreamConfig config, ControlStream controlStream) {
        this.config = config;
        this.controlStream = controlStream;
    }

    /**
     * Frames firstFrame..lastFrame were lost; 0..0 only asks for a key frame.
     */
    public void reportRange(int firstFrame, int lastFrame) {
        // Without a control stream the report stays local, but the listener is still told.
        if (controlStream != null) {
            controlStream.sendLossRange(firstFrame, lastFrame);
        }
        StreamStageListener listener = config.listener;
        // 0..0 only asks for a key frame and is not a loss, so it is not reported as a poor
        // connection.
        if (listener != null && (firstFrame != 0 || lastFrame != 0)) {
            listener.notifyPoorNetworkConnection();
        }
    }

    /**
     * The decode queue was full and its frames were dropped.
     */
    public void reportQueueFull(int firstFrame, int lastFrame) {
        reportRange(firstFrame, lastFrame);
    }

    public void reportLossRate(float rate) {
        StreamStageListener listener = config.listener;
        if (listener != null) {
            listener.notifyPacketLossRate(rate);
        }
    }

    /**
     * The frame the depacketizer is working on, given with each packet it accepts.
     */
    public void reportLostFrame(int frameIndex) {
        currentFrame = frameIndex;
    }

    /**
     * The packets after lastSequence and before sequence did not arrive.
     */
    public void reportLostPackets(int lastSequence, int sequence) {
        // Example: lastSequence 10 and sequence 14 log packets 11..13.
        GSLog.info("video: lost packets " + (lastSequence + 1) + ".." + (sequence - 1) + " near frame " + currentFrame);
    }

    /**
     * Counts delivered frames and reports them to the listener once a second.
     */
    public void frameSubmitted(int frameIndex) {
        framesThisSecond++;
        long now = System.currentTimeMillis();
        // Counts frames since the last report, so the rate is per at least one second: 60 frames
        // over 1000 ms report 60.
        if (now - secondStart >= 1000) {
            StreamStageListener listener = config.listener;
            if (listener != null) {
                listener.notifyRealFps(framesThisSecond);
            }
            framesThisSecond = 0;
            // The window restarts at this frame's time, not at secondStart + 1000.
            secondStart = now;
        }
    }
}

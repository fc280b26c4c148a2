package com.lornelia.gamestream.core.binding.video;

import com.lornelia.base.communication.nvstream.av.video.VideoSink;

/**
 * A video sink that decodes and shows the stream on the phone and can tell which formats it
 * decodes and how long frames take.
 */
public abstract class VideoDecoderRenderer extends VideoSink {

    /**
     * True when H.264 (AVC) streams can be decoded here.
     */
    public abstract boolean isAvcSupported();

    /**
     * True when H.265 (HEVC) streams can be decoded here.
     */
    public abstract boolean isHevcSupported();

    /**
     * Average ms from a frame's submission to its decoded output; 0 before any frame.
     */
    public abstract int getAverageDecoderLatency();

    /**
     * Average ms from a frame's first packet arriving to its decoded output; 0 before any frame.
     */
    public abstract int getAverageEndToEndLatency();
}

package com.lornelia.base.communication.nvstream.av.video;

/**
 * What a video decoder tells the stream about itself: the formats a stream can carry and its
 * capability bits.
 */
public abstract class VideoDecoder {

    /**
     * The ordinal is sent in ControlStream's START message, so the order of these constants
     * matters.
     */
    public enum VideoFormat {
        Unknown,
        H264,
        H265
    }

    /**
     * Bit 1: the decoder copes with a changing resolution. Bit 2: the depacketizer may wait for a
     * free decode unit instead of dropping frames. Bit 4: after a loss the decoder can go on
     * without waiting for the next key frame.
     */
    public abstract int getCapabilities();
}

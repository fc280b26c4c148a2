package com.lornelia.base.communication.nvstream.av.video;

import com.lornelia.base.communication.nvstream.av.DecodeUnit;

/**
 * Where VideoStream delivers frames, one decode unit at a time, on its decode thread.
 */
public abstract class VideoSink extends VideoDecoder {

    /**
     * Prepares for a stream; renderTarget is what the app passed to NvConnection.start (the
     * surface). Returns false when the stream cannot be shown.
     */
    public abstract boolean setup(VideoFormat format, int width, int height, int redrawRate,
            Object renderTarget, int drFlags);

    /**
     * Called once setup succeeded, before any frame is submitted.
     */
    public abstract void start();

    /**
     * Called only after VideoStream's threads have ended, so no frame arrives after it.
     */
    public abstract void stop();

    /**
     * The unit goes back to the depacketizer right after this returns, so the sink must copy what
     * it keeps.
     */
    public abstract void submitDecodeUnit(DecodeUnit unit);
}

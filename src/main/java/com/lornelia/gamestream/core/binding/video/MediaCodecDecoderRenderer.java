/*
 * Picks platform MediaCodec decoders for H.264 and H.265 at construction, and setup configures one
 * of them for the stream's format and output surface. Decoding runs on two paths: submitDecodeUnit
 * copies each received frame into an input buffer, and a renderer thread started in start releases
 * decoded frames to the surface. The submit time travels through the decoder as the presentation
 * timestamp, so the renderer thread can measure decoder latency; both threads add to totals
 * guarded by the object's lock. Calls go setup, start, submitDecodeUnit, then stop; without a
 * decoder, setup still succeeds and frames are only counted.
 */
package com.lornelia.gamestream.core.binding.video;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.lornelia.base.communication.nvstream.av.ByteSlice;
import com.lornelia.base.communication.nvstream.av.DecodeUnit;
import com.lornelia.gamestream.core.utils.GSLog;
import com.lornelia.gamestream.core.utils.TimeHelper;

import java.nio.ByteBuffer;

/**
 * Decodes the stream with the platform's MediaCodec decoder straight onto the stream view's
 * surface. Where the platform has no decoder for the stream's format, frames are only counted and
 * timed, and the count is logged when the stream stops.
 */
public class MediaCodecDecoderRenderer extends VideoDecoderRenderer {
    private static final String AVC = MediaFormat.MIMETYPE_VIDEO_AVC;
    private static final String HEVC = MediaFormat.MIMETYPE_VIDEO_HEVC;

    /**
     * Null when no decoder was found, or for AVC when H.265 is forced; setup treats null as
     * count-only mode.
     */
    private final MediaCodecInfo avcDecoder;
    private final MediaCodecInfo hevcDecoder;
    private final boolean batterySaver;

    private MediaCodec codec;
    private MediaCodecInfo activeDecoder;
    private Thread rendererThread;
    /**
     * Volatile so that the renderer thread sees stop's request without taking a lock.
     */
    private volatile boolean stopping;

    /**
     * Counts every unit given to submitDecodeUnit. framesTimed counts recorded frames, and when a
     * decoder is running that is one per output buffer released.
     */
    private int framesSubmitted;
    private long totalDecoderMs;
    private long totalEndToEndMs;
    private int framesTimed;

    /**
     * @param videoFormat the stored format setting; -1 forces H.265, which is then the only
     *                    format this renderer decodes
     * @param batterySaver when set, the decoder is not asked for real-time priority
     */
    public MediaCodecDecoderRenderer(Context context, int videoFormat, boolean batterySaver) {
        this.batterySaver = batterySaver;
        hevcDecoder = VideoDecoderInitializer.findDecoder(HEVC);
        avcDecoder = videoFormat == -1 ? null : VideoDecoderInitializer.findDecoder(AVC);
    }

    @Override
    public boolean isAvcSupported() {
        return avcDecoder != null;
    }

    @Override
    public boolean isHevcSupported() {
        return hevcDecoder != null;
    }

    @Override
    public int getCapabilities() {
        // Asks whichever decoder exists, preferring AVC. The result is 1 when it supports adaptive
        // playback and 0 when it does not or when there is no decoder at all.
        MediaCodecInfo info = avcDecoder != null ? avcDecoder : hevcDecoder;
        if (info == null) {
            return 0;
        }
        MediaCodecInfo.CodecCapabilities caps = info.getCapabilitiesForType(info == avcDecoder ? AVC : HEVC);
        return caps.isFeatureSupported(MediaCodecInfo.CodecCapabilities.FEATURE_AdaptivePlayback) ? 1 : 0;
    }

    @Override
    public boolean setup(VideoFormat format, int width, int height, int redrawRate, Object renderTarget,
            int drFlags) {
        String mime = format == VideoFormat.H265 ? HEVC : AVC;
        activeDecoder = format == VideoFormat.H265 ? hevcDecoder : avcDecoder;
        if (activeDecoder == null) {
            GSLog.info("MediaCodecDecoderRenderer: no " + mime + " decoder, frames are only counted");
            // Returns true so the stream goes on without a decoder; codec stays null, and start
            // and submitDecodeUnit take their count-only branches.
            return true;
        }
        // Accepts either a SurfaceHolder or a Surface; anything else configures the decoder with a
        // null surface.
        Surface surface = renderTarget instanceof SurfaceHolder ? ((SurfaceHolder) renderTarget).getSurface()
                : renderTarget instanceof Surface ? (Surface) renderTarget : null;
        MediaFormat mediaFormat = MediaFormat.createVideoFormat(mime, width, height);
        mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, redrawRate);
        if (!batterySaver && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Priority 0 asks the codec to run in real time. The key is left unset in
            // battery-saver mode and below API 23, where it does not exist.
            mediaFormat.setInteger(MediaFormat.KEY_PRIORITY, 0);
        }
        try {
            codec = MediaCodec.createByCodecName(activeDecoder.getName());
            codec.configure(mediaFormat, surface, null, 0);
            return true;
        } catch (Exception e) {
            GSLog.warning("MediaCodecDecoderRenderer: decoder setup failed: " + e.getMessage());
            // Releases a codec that was created before configure failed, so that no
            // half-configured codec is kept.
            if (codec != null) {
                codec.release();
                codec = null;
            }
            return false;
        }
    }

    @Override
    public void start() {
        stopping = false;
        if (codec == null) {
            return;
        }
        codec.start();
        rendererThread = new Thread("Video - Renderer") {
            @Override
            public void run() {
                MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                while (!stopping) {
                    try {
                        // The 50 ms timeout makes the loop recheck stopping at least that often,
                        // even when no frame comes out.
                        int index = codec.dequeueOutputBuffer(info, 50000);
                        if (index >= 0) {
                            // Passing true renders the buffer to the surface as it is released.
                            // For example, a frame submitted at 5000 ms carries 5,000,000 µs; if
                            // it comes out at 5012 ms, 12 ms is recorded with -1, because its
                            // end-to-end part was already added at submission.
                            codec.releaseOutputBuffer(index, true);
                            // The presentation time carries the submit time in microseconds.
                            record(TimeHelper.getMonotonicMillis() - info.presentationTimeUs / 1000, -1);
                        }
                    } catch (IllegalStateException e) {
                        // An IllegalStateException from the codec ends the thread.
                        return;
                    }
                }
            }
        };
        rendererThread.start();
    }

    @Override
    public void stop() {
        stopping = true;
        if (rendererThread != null) {
            rendererThread.interrupt();
            try {
                // Waits at most 500 ms for the renderer thread before the codec is stopped.
                rendererThread.join(500);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            rendererThread = null;
        }
        if (codec != null) {
            try {
                codec.stop();
            } catch (IllegalStateException e) {
                // not started
            }
            codec.release();
            codec = null;
        }
        GSLog.info("MediaCodecDecoderRenderer: " + framesSubmitted + " frames submitted");
    }

    @Override
    public void submitDecodeUnit(DecodeUnit unit) {
        long now = TimeHelper.getMonotonicMillis();
        // Counted before any early return, so frames that are dropped also count as submitted.
        synchronized (this) {
            framesSubmitted++;
        }
        if (codec == null) {
            // In count-only mode the decoder time is 0, and the end-to-end time runs from receipt
            // to submission.
            record(0, now - unit.getReceiveTimestamp());
            return;
        }
        int index;
        try {
            // Waits up to 100 ms for a free input buffer; a negative index means none came free,
            // and the frame is dropped.
            index = codec.dequeueInputBuffer(100000);
        } catch (IllegalStateException e) {
            return;
        }
        if (index < 0) {
            GSLog.warning("MediaCodecDecoderRenderer: no free input buffer, frame " + unit.getFrameNumber() + " dropped");
            return;
        }
        ByteBuffer buf = codec.getInputBuffer(index);
        buf.clear();
        // Copies the unit's linked slices in order into the single input buffer.
        for (ByteSlice s = unit.getBufferHead(); s != null; s = s.next) {
            buf.put(s.data, s.offset, s.length);
        }
        // A unit whose flags have bit 0x2 set is queued as a key frame.
        int flags = (unit.getFlags() & 2) != 0 ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
        // Multiplying now by 1000 turns milliseconds into the microsecond presentation time that
        // the renderer thread reads back.
        codec.queueInputBuffer(index, 0, unit.getDataLength(), now * 1000, flags);
        synchronized (this) {
            // At this point end-to-end covers only receipt to submission; the decoder part is
            // added when the average is taken.
            totalEndToEndMs += now - unit.getReceiveTimestamp();
        }
    }

    /**
     * Adds one frame's decoder time; an end-to-end time below 0 means it was already added at
     * submission.
     */
    private synchronized void record(long decoderMs, long endToEndMs) {
        framesTimed++;
        totalDecoderMs += decoderMs;
        if (endToEndMs >= 0) {
            totalEndToEndMs += endToEndMs;
        }
    }

    @Override
    public synchronized int getAverageDecoderLatency() {
        // Integer division truncates: 125 ms over 10 frames gives 12.
        return framesTimed == 0 ? 0 : (int) (totalDecoderMs / framesTimed);
    }

    @Override
    public synchronized int getAverageEndToEndLatency() {
        // Adds the two totals before dividing: 10 frames with 300 ms end-to-end and 120 ms decoder
        // time give (300 + 120) / 10 = 42.
        return framesTimed == 0 ? 0 : (int) ((totalEndToEndMs + totalDecoderMs) / framesTimed);
    }
}

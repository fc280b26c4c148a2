/*
 * Builds the audio sink that one stream plays through. The stream calls setup once, then
 * playSample for each packet, then cleanup. setup either opens a decoder and an AudioTrack that
 * share the sample rate and channel count, or it leaves both null. When they are null, playSample
 * only counts packets. The sink's fields hold the decoder, the track, a reusable PCM buffer and
 * the packet count across these calls.
 */
package com.lornelia.gamestream.core.binding;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaCodecList;
import android.media.MediaFormat;

import com.lornelia.base.communication.nvstream.av.audio.AudioSink;
import com.lornelia.gamestream.core.utils.GSLog;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

/**
 * What the stream needs from the phone itself: the audio output.
 */
public class PlatformBinding {
    /**
     * One rate is used for the decoder format, the OpusHead and the AudioTrack, so all three must
     * agree.
     */
    private static final int SAMPLE_RATE = 48000;
    private static final String AUDIO_MIME = MediaFormat.MIMETYPE_AUDIO_OPUS;

    /**
     * A new audio sink for one stream: the host's Opus packets are decoded with the platform's
     * decoder and played through an AudioTrack. Where the platform has no Opus decoder, the sink
     * only counts the packets it gets and reports the count when the stream ends.
     */
    public static AudioSink getAudioRenderer() {
        return new AudioSink() {
            // Null means the sink is in count-only mode, either because no decoder was found or
            // after cleanup.
            private MediaCodec decoder;
            private AudioTrack track;
            private final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            // Starts empty and grows to the largest decoded frame seen, so it is allocated only
            // when a bigger frame arrives.
            private byte[] pcm = new byte[0];
            private int samples;

            @Override
            public boolean setup(int channelCount) {
                // Any count above 2 becomes 6 (5.1) and anything else becomes stereo; for example,
                // 1 becomes 2 and 8 becomes 6.
                int channels = channelCount > 2 ? 6 : 2;
                MediaFormat format = MediaFormat.createAudioFormat(AUDIO_MIME, SAMPLE_RATE, channels);
                format.setByteBuffer("csd-0", opusHead(channels));
                // The csd-1 and csd-2 buffers are 8-byte native-order values, both written as
                // zero.
                format.setByteBuffer("csd-1", ByteBuffer.allocate(8).order(ByteOrder.nativeOrder()).putLong(0, 0));
                format.setByteBuffer("csd-2", ByteBuffer.allocate(8).order(ByteOrder.nativeOrder()).putLong(0, 0));
                String name = new MediaCodecList(MediaCodecList.REGULAR_CODECS).findDecoderForFormat(format);
                // Returning true keeps the stream running without sound instead of failing setup.
                if (name == null) {
                    GSLog.info("PlatformBinding: no " + AUDIO_MIME + " decoder, audio packets are only counted");
                    return true;
                }
                try {
                    decoder = MediaCodec.createByCodecName(name);
                    decoder.configure(format, null, null, 0);
                    decoder.start();
                    int mask = channels == 6 ? AudioFormat.CHANNEL_OUT_5POINT1 : AudioFormat.CHANNEL_OUT_STEREO;
                    // Example: a reported minimum of 3840 bytes is raised to 4096 and then doubled
                    // to 8192.
                    int size = AudioTrack.getMinBufferSize(SAMPLE_RATE, mask, AudioFormat.ENCODING_PCM_16BIT);
                    track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, mask,
                            AudioFormat.ENCODING_PCM_16BIT, Math.max(size, 4096) * 2, AudioTrack.MODE_STREAM);
                    track.play();
                    return true;
                } catch (Exception e) {
                    GSLog.warning("PlatformBinding: audio setup failed: " + e.getMessage());
                    // Releases whatever was created before the exception, so a partly opened
                    // decoder is not left running.
                    cleanup();
                    return false;
                }
            }

            @Override
            public void playSample(byte[] data, int offset, int length) {
                samples++;
                if (decoder == null) {
                    return;
                }
                // Waits up to 10 ms (10000 µs) for an input buffer; if none frees up, the packet
                // is dropped but was already counted.
                int in = decoder.dequeueInputBuffer(10000);
                if (in >= 0) {
                    ByteBuffer buf = decoder.getInputBuffer(in);
                    buf.clear();
                    buf.put(data, offset, length);
                    // The presentation time is in microseconds, taken from nanoTime.
                    decoder.queueInputBuffer(in, 0, length, System.nanoTime() / 1000, 0);
                }
                int out;
                // Drains every output buffer that is ready without waiting; a negative result,
                // including format or buffer change codes, ends the loop.
                while ((out = decoder.dequeueOutputBuffer(info, 0)) >= 0) {
                    ByteBuffer buf = decoder.getOutputBuffer(out);
                    if (pcm.length < info.size) {
                        pcm = new byte[info.size];
                    }
                    // The decoded bytes start at info.offset, not at 0.
                    buf.position(info.offset);
                    buf.get(pcm, 0, info.size);
                    track.write(pcm, 0, info.size);
                    decoder.releaseOutputBuffer(out, false);
                }
            }

            @Override
            public void cleanup() {
                GSLog.info("PlatformBinding: audio ended after " + samples + " packets");
                // Both fields are nulled after release, so a second cleanup call, such as one
                // after a failed setup, skips them.
                if (track != null) {
                    track.release();
                    track = null;
                }
                if (decoder != null) {
                    decoder.release();
                    decoder = null;
                }
            }
        };
    }

    /**
     * The Opus identification header the decoder wants: stereo in mapping family 0, 5.1 in
     * family 1 (4 streams, 2 of them coupled, in Vorbis channel order).
     */
    private static ByteBuffer opusHead(int channels) {
        // Stereo needs 19 bytes: 8 magic, 1 version, 1 channels, 2 pre-skip, 4 rate, 2 gain and 1
        // family. 5.1 adds 1 stream count, 1 coupled count and 6 mapping bytes, for 27.
        ByteBuffer head = ByteBuffer.allocate(channels == 6 ? 27 : 19).order(ByteOrder.LITTLE_ENDIAN);
        head.put("OpusHead".getBytes(Charset.forName("US-ASCII"))).put((byte) 1).put((byte) channels)
                .putShort((short) 0).putInt(SAMPLE_RATE).putShort((short) 0);
        if (channels == 6) {
            head.put((byte) 1).put((byte) 4).put((byte) 2).put(new byte[] {0, 4, 1, 2, 3, 5});
        } else {
            head.put((byte) 0);
        }
        // Flips the buffer so the decoder reads from position 0 up to the bytes written.
        head.flip();
        return head;
    }
}

package com.lornelia.base.communication.nvstream.av.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lornelia.base.communication.nvstream.NvConnectionConfig;
import com.lornelia.base.communication.nvstream.StreamConfig;
import com.lornelia.base.communication.nvstream.av.ByteSlice;
import com.lornelia.base.communication.nvstream.av.DecodeUnit;
import com.lornelia.base.communication.nvstream.control.ControlStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.util.Collections;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.stream.StreamHost;

/**
 * VideoStream pings the stand-in stream host, whose RTP packets the depacketizer rebuilds into
 * frames for a recording sink; lost packets reach the host's control port as a LOSS.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoStreamFramesTest {
    /**
     * Each unit is recorded as "frameNumber:hex"; the sink runs on the stream's thread while the
     * test polls, hence a blocking queue.
     */
    private final LinkedBlockingQueue<String> frames = new LinkedBlockingQueue<>();
    private StreamHost host;
    private ControlStream control;
    private VideoStream stream;

    private final VideoSink sink = new VideoSink() {
        @Override
        public int getCapabilities() {
            return 0;
        }

        @Override
        public boolean setup(VideoFormat format, int width, int height, int redrawRate, Object renderTarget,
                int drFlags) {
            return true;
        }

        @Override
        public void start() {
        }

        @Override
        public void stop() {
        }

        @Override
        public void submitDecodeUnit(DecodeUnit unit) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // A decode unit is a linked list of slices; they are joined in order.
            for (ByteSlice s = unit.getBufferHead(); s != null; s = s.next) {
                out.write(s.data, s.offset, s.length);
            }
            // Frame 2 with bytes 00 00 00 01 41 9a 02 becomes "2:00000001419a02".
            StringBuilder hex = new StringBuilder(unit.getFrameNumber() + ":");
            for (byte b : out.toByteArray()) {
                hex.append(String.format("%02x", b));
            }
            frames.add(hex.toString());
        }
    };

    @Before
    public void setUp() throws Exception {
        host = StreamHost.start(Collections.<String>emptyList(), 0);
    }

    @After
    public void tearDown() {
        // Shutdown runs in the reverse order of start: video stream, then control stream, then
        // host.
        stream.stop();
        control.stop();
        host.stop();
    }

    private void startStream() throws Exception {
        StreamConfig config = new StreamConfig(RuntimeEnvironment.getApplication());
        config.connectionConfig = new NvConnectionConfig.NvConnectionConfigBuilder().build();
        config.remoteAddress = InetAddress.getByName("127.0.0.1");
        config.videoPort = StreamHost.VIDEO_PORT;
        config.controlPort = StreamHost.CONTROL_PORT;
        config.videoFormat = VideoDecoder.VideoFormat.H264;
        config.videoSink = sink;
        control = new ControlStream(config);
        // The control stream is started before the video stream, which is given it for reporting
        // losses.
        control.initialize();
        control.start();
        stream = new VideoStream(config, control);
        // The sink ignores the render target, so null is accepted.
        assertTrue(stream.start(null, 0));
    }

    @Test
    public void theHostsKeyFrameAndPicturesReachTheSink() throws Exception {
        startStream();
        // The parameter sets go ahead as their own units, then the picture from two packets.
        assertEquals("1:00000001" + "67421f", frames.poll(5, TimeUnit.SECONDS));
        assertEquals("1:00000001" + "68ce3c", frames.poll(5, TimeUnit.SECONDS));
        assertEquals("1:00000001" + "658811" + "223344", frames.poll(5, TimeUnit.SECONDS));
        assertEquals("2:00000001" + "419a02", frames.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void aFrameWithALostPacketIsReportedAndTheHostsNewKeyFrameFollows() throws Exception {
        // The second half of the first picture is lost: frame 1 is given up, and the pictures
        // after it cannot be decoded.
        host.loseVideoPackets(1);
        startStream();
        assertEquals("1:00000001" + "67421f", frames.poll(5, TimeUnit.SECONDS));
        assertEquals("1:00000001" + "68ce3c", frames.poll(5, TimeUnit.SECONDS));

        // At the end of frame 2 the host hears of the lost frames on the control stream, and
        // its next key frame (after pictures 3 and 4, which are dropped) reaches the sink.
        assertEquals("5:00000001" + "67421f", frames.poll(5, TimeUnit.SECONDS));
        // The host's first loss report received on the control port.
        assertArrayEquals(new int[] {0, 2}, host.losses().get(0));
        // The next unit of frame 5 is taken but not compared.
        frames.poll(5, TimeUnit.SECONDS);
        assertEquals("5:00000001" + "658811" + "223344", frames.poll(5, TimeUnit.SECONDS));
    }
}

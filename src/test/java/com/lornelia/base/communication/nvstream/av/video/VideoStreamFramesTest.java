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
import java.io.DataInputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A stand-in stream host on 127.0.0.1 sends RTP video packets to VideoStream; the frames the
 * depacketizer rebuilds reach a recording sink, and lost packets reach the host's control port.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoStreamFramesTest {
    private static final byte[] SPS = {0, 0, 0, 1, 0x67, 0x11};
    private static final byte[] IDR = {0, 0, 0, 1, 0x65, 0x22};

    private final LinkedBlockingQueue<String> frames = new LinkedBlockingQueue<>();
    private DatagramSocket host;
    private ServerSocket controlServer;
    private Socket controlPeer;
    private VideoStream stream;
    private SocketAddress client;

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
            for (ByteSlice s = unit.getBufferHead(); s != null; s = s.next) {
                out.write(s.data, s.offset, s.length);
            }
            frames.add(unit.getFrameNumber() + ":" + hex(out.toByteArray()));
        }
    };

    @Before
    public void setUp() throws Exception {
        InetAddress local = InetAddress.getByName("127.0.0.1");
        host = new DatagramSocket(0, local);
        controlServer = new ServerSocket(0, 1, local);
        StreamConfig config = new StreamConfig(RuntimeEnvironment.getApplication());
        config.connectionConfig = new NvConnectionConfig.NvConnectionConfigBuilder().build();
        config.remoteAddress = local;
        config.videoPort = host.getLocalPort();
        config.controlPort = controlServer.getLocalPort();
        config.videoFormat = VideoDecoder.VideoFormat.H264;
        config.videoSink = sink;
        ControlStream control = new ControlStream(config);
        control.initialize();
        controlPeer = controlServer.accept();
        stream = new VideoStream(config, control);
        assertTrue(stream.start(null, 0));

        // The client's ping tells the host where to send.
        DatagramPacket ping = new DatagramPacket(new byte[64], 64);
        host.receive(ping);
        assertEquals(17, ping.getLength());
        client = ping.getSocketAddress();
    }

    @After
    public void tearDown() throws Exception {
        stream.stop();
        controlPeer.close();
        controlServer.close();
        host.close();
    }

    private void send(int seq, int frame, int flags, int index, int count, byte[]... parts) throws Exception {
        ByteArrayOutputStream payload = new ByteArrayOutputStream();
        for (byte[] p : parts) {
            payload.write(p);
        }
        ByteBuffer bb = ByteBuffer.allocate(RtpPacket.HEADER_SIZE + payload.size());
        bb.put((byte) 0x80).put((byte) 96).putShort((short) seq).putInt(0).putInt(0);
        bb.order(ByteOrder.LITTLE_ENDIAN).putInt(frame).put((byte) flags).put((byte) index)
                .putShort((short) count).putShort((short) payload.size()).putShort((short) 0);
        bb.put(payload.toByteArray());
        host.send(new DatagramPacket(bb.array(), bb.capacity(), client));
    }

    private void sendKeyFrame(int firstSeq, int frame) throws Exception {
        send(firstSeq, frame, 5, 1, 2, SPS, IDR);
        send(firstSeq + 1, frame, 3, 2, 2, new byte[] {0x33, 0x44});
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    @Test
    public void keyFrameFromThreePacketsReachesTheSink() throws Exception {
        send(0, 1, 5, 1, 3, SPS, IDR);
        send(1, 1, 1, 2, 3, new byte[] {0x33});
        send(2, 1, 3, 3, 3, new byte[] {0x44});

        // The parameter set goes ahead as its own unit, then the picture.
        assertEquals("1:" + hex(SPS), frames.poll(5, TimeUnit.SECONDS));
        assertEquals("1:" + hex(IDR) + "3344", frames.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void frameWithLostPacketIsDroppedAndReportedToTheHost() throws Exception {
        sendKeyFrame(0, 1);
        frames.poll(5, TimeUnit.SECONDS);
        assertEquals("1:" + hex(IDR) + "3344", frames.poll(5, TimeUnit.SECONDS));

        byte[] pFrame = {0, 0, 0, 1, 0x41, 0x55};
        send(2, 2, 5, 1, 3, pFrame);
        // sequence 3 is lost: frame 2 is given up, and the next picture cannot be decoded
        send(4, 2, 3, 3, 3, new byte[] {0x66});
        send(5, 3, 5, 1, 2, pFrame);
        send(6, 3, 3, 2, 2, new byte[] {0x77});

        // The host hears of the lost frames 2..3 on the control stream (LOSS: first, last)...
        DataInputStream in = new DataInputStream(controlPeer.getInputStream());
        controlPeer.setSoTimeout(5000);
        byte[] msg = new byte[12];
        in.readFully(msg);
        ByteBuffer bb = ByteBuffer.wrap(msg).order(ByteOrder.LITTLE_ENDIAN);
        assertArrayEquals(new int[] {ControlStream.TYPE_LOSS, 8, 2, 3},
                new int[] {bb.getShort(), bb.getShort(), bb.getInt(), bb.getInt()});

        // ...and the next key frame is the next thing the sink gets.
        sendKeyFrame(7, 4);
        assertEquals("4:" + hex(SPS), frames.poll(5, TimeUnit.SECONDS));
        assertEquals("4:" + hex(IDR) + "3344", frames.poll(5, TimeUnit.SECONDS));
    }
}

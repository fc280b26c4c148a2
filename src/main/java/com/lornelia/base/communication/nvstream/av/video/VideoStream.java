/*
 * Runs the video side of a session on three threads that share one UDP socket and the stopping
 * flag. The receive thread reads each datagram into a slot of a ring of reusable packets, parses
 * its header and passes it to the depacketizer. The decode thread takes finished decode units from
 * the depacketizer, gives them to the sink and returns them. The ping thread sends from the same
 * socket, so the host knows where to send. The first frame handed to the sink marks the stream
 * ready.
 */
package com.lornelia.base.communication.nvstream.av.video;

import com.lornelia.base.communication.nvstream.StreamConfig;
import com.lornelia.base.communication.nvstream.StreamStageListener;
import com.lornelia.base.communication.nvstream.av.DecodeUnit;
import com.lornelia.base.communication.nvstream.av.StatsSink;
import com.lornelia.base.communication.nvstream.control.ControlStream;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * Receives the host's video (RtpPacket datagrams, UDP) on a local port, feeds them to the
 * VideoDepacketizer and hands the finished frames to the video sink. A ping (PingPacket, payload
 * type 0) goes to the host's video port every 500 ms so the host knows where to send.
 */
public class VideoStream {
    private static final int RING_SIZE = 384;
    private static final int PING_INTERVAL_MS = 500;
    private static final int RECV_BUFFER = 256 * 1024;

    private final StreamConfig config;
    private final ControlStream controlStream;
    private final List<Thread> threads = new ArrayList<>();
    private DatagramSocket rtp;
    private VideoDepacketizer depacketizer;
    private volatile boolean stopping;

    public VideoStream(StreamConfig config, ControlStream controlStream) {
        this.config = config;
        this.controlStream = controlStream;
    }

    /**
     * Sets up the sink for renderTarget and starts receiving. Returns false when the sink refuses
     * the stream.
     */
    public boolean start(Object renderTarget, int drFlags) throws IOException {
        VideoSink sink = config.videoSink;
        config.decoder = sink;
        config.callback = config.videoFormat;
        // A refusal returns before the depacketizer, socket or threads exist, so stop() then only
        // stops the sink.
        if (!sink.setup(config.videoFormat, config.width, config.height, config.frameRate, renderTarget, drFlags)) {
            return false;
        }
        int packetSize = config.connectionConfig.getPacketSize();
        depacketizer = new VideoDepacketizer(config, new StatsSink(config, controlStream), packetSize);
        rtp = new DatagramSocket();
        rtp.setReceiveBufferSize(RECV_BUFFER);
        sink.start();

        startThread("Video - Receive", new Runnable() {
            @Override
            public void run() {
                // Each ring buffer holds the largest payload plus the 24-byte header, so a full
                // datagram fits.
                receiveLoop(packetSize + RtpPacket.HEADER_SIZE);
            }
        });
        startThread("Video - Decode", new Runnable() {
            @Override
            public void run() {
                decodeLoop();
            }
        });
        startThread("Video - Ping", new Runnable() {
            @Override
            public void run() {
                pingLoop();
            }
        });
        return true;
    }

    private void startThread(String name, Runnable r) {
        Thread t = new Thread(r, name);
        threads.add(t);
        t.start();
    }

    private void receiveLoop(int bufferSize) {
        PendingUnit[] ring = new PendingUnit[RING_SIZE];
        for (int i = 0; i < RING_SIZE; i++) {
            ring[i] = new PendingUnit(new byte[bufferSize]);
        }
        int ringIndex = 0;
        DatagramPacket datagram = new DatagramPacket(new byte[1], 1);
        try {
            while (!stopping) {
                byte[] buffer = ring[ringIndex].getBuffer();
                datagram.setData(buffer, 0, buffer.length);
                rtp.receive(datagram);
                // A datagram shorter than the header is ignored and the same slot is received into
                // again; longer ones take their payload length from the header, not from the
                // datagram.
                if (datagram.getLength() < RtpPacket.HEADER_SIZE) {
                    continue;
                }
                ring[ringIndex].finishReceive();
                depacketizer.processPacket(ring[ringIndex]);

                // Next free slot; when all are held by frames in flight, start a fresh ring.
                int start = ringIndex;
                // From slot 383 the search wraps to 0. Packets left in the old ring stay with the
                // frames that hold them; only the ring's references change, and receiving goes on
                // at the same index with a fresh packet.
                do {
                    ringIndex = (ringIndex + 1) % RING_SIZE;
                    if (ringIndex == start) {
                        for (int i = 0; i < RING_SIZE; i++) {
                            ring[i] = new PendingUnit(new byte[bufferSize]);
                        }
                        break;
                    }
                } while (ring[ringIndex].getState() != 0);
            }
        } catch (IOException e) {
            fail(e);
        }
    }

    private void decodeLoop() {
        VideoSink sink = config.videoSink;
        try {
            while (!stopping) {
                // Blocks until a frame is complete; the interrupt from stop() ends the wait with
                // InterruptedException.
                DecodeUnit unit = depacketizer.takeDecodeUnit();
                sink.submitDecodeUnit(unit);
                // Releasing right after submission lets the depacketizer reuse the unit and its
                // packets; markReady runs after every frame but acts only on the first.
                depacketizer.releaseDecodeUnit(unit);
                markReady();
            }
        } catch (InterruptedException e) {
            // stopped
        }
    }

    private void pingLoop() {
        PingPacket ping = new PingPacket();
        // Payload type 0 is the ping that keeps the stream going, sent every 500 ms from the
        // receiving socket.
        ping.setPayloadType((byte) 0);
        ping.setVersion((byte) 1);
        byte[] bytes = ping.toBytes();
        InetSocketAddress host = new InetSocketAddress(config.remoteAddress, config.videoPort);
        try {
            while (!stopping) {
                rtp.send(new DatagramPacket(bytes, bytes.length, host));
                Thread.sleep(PING_INTERVAL_MS);
            }
        } catch (IOException e) {
            fail(e);
        } catch (InterruptedException e) {
            // stopped
        }
    }

    /**
     * The first delivered frame makes the stream ready; if every stage is already done, that is
     * when the connection has started.
     */
    private void markReady() {
        // Checking and setting streamReady under the config lock makes it one step, so this method
        // calls connectionStarted at most once, and only if the other stages have already
        // finished.
        synchronized (config) {
            if (config.streamReady) {
                return;
            }
            config.streamReady = true;
            StreamStageListener listener = config.listener;
            if (config.stagesComplete && listener != null) {
                listener.connectionStarted();
            }
        }
    }

    private void fail(IOException e) {
        StreamStageListener listener = config.listener;
        // Errors caused by stop() closing the socket are expected, so they are reported only while
        // neither this stream nor the config is stopping.
        if (!stopping && !config.stopped && listener != null) {
            listener.connectionTerminated(e);
        }
    }

    public void stop() {
        stopping = true;
        if (rtp != null) {
            // Closing the socket ends the blocking receive, and the interrupts end the decode wait
            // and the ping sleep. Joining all three means the sink is stopped only once nothing
            // can still submit to it.
            rtp.close();
        }
        for (Thread t : threads) {
            t.interrupt();
        }
        for (Thread t : threads) {
            try {
                t.join();
            } catch (InterruptedException ignored) {
            }
        }
        threads.clear();
        if (config.videoSink != null) {
            config.videoSink.stop();
        }
    }
}

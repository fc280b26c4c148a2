/*
 * Plays the host's audio as it arrives on a UDP socket, whose port the host learns from pings sent
 * out of that same socket. start() sets up the sink and runs a receive thread and a ping thread
 * that share the socket and the stopping flag. stop() raises the flag, closes the socket to end
 * both threads, joins them and then cleans up the sink.
 */
package com.lornelia.base.communication.nvstream.av.audio;

import com.lornelia.base.communication.nvstream.StreamConfig;
import com.lornelia.base.communication.nvstream.StreamStageListener;
import com.lornelia.base.communication.nvstream.av.video.PingPacket;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;

/**
 * Receives the host's audio over UDP: each datagram is a 12-byte RTP header followed by encoded
 * audio, handed to the audio sink as it arrives. Like video, a PingPacket goes to the host's audio
 * port every 500 ms. With local audio the sound stays on the host and nothing is received.
 */
public class AudioStream {
    private static final int RTP_HEADER_SIZE = 12;
    private static final int MAX_PACKET_SIZE = 1400;
    private static final int PING_INTERVAL_MS = 500;

    private final StreamConfig config;
    private final AudioSink sink;
    private DatagramSocket rtp;
    private Thread receiveThread;
    private Thread pingThread;
    private volatile boolean stopping;

    public AudioStream(StreamConfig config, AudioSink sink) {
        this.config = config;
        this.sink = sink;
    }

    public boolean start() throws IOException {
        // Returning here leaves rtp null, which tells stop() there is nothing to close or clean
        // up.
        if (config.connectionConfig.isLocalAudio() || sink == null) {
            return true;
        }
        if (!sink.setup(config.connectionConfig.getAudioChannelMask())) {
            return false;
        }
        rtp = new DatagramSocket();
        receiveThread = new Thread("Audio - Receive") {
            @Override
            public void run() {
                byte[] buffer = new byte[MAX_PACKET_SIZE];
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                try {
                    while (!stopping) {
                        // receive() shrinks the packet's length to each datagram, so it is reset
                        // here or later datagrams would be cut short.
                        packet.setLength(buffer.length);
                        rtp.receive(packet);
                        // A 200-byte datagram gives the sink offset 12 and length 188 in this
                        // buffer, which the next receive overwrites; 12 bytes or fewer carry no
                        // audio.
                        if (packet.getLength() > RTP_HEADER_SIZE) {
                            sink.playSample(buffer, RTP_HEADER_SIZE, packet.getLength() - RTP_HEADER_SIZE);
                        }
                    }
                } catch (IOException e) {
                    StreamStageListener listener = config.listener;
                    // Closing the socket in stop() makes receive() throw, so the flags keep a
                    // normal shutdown from being reported as a lost connection.
                    if (!stopping && !config.stopped && listener != null) {
                        listener.connectionTerminated(e);
                    }
                }
            }
        };
        receiveThread.start();
        pingThread = new Thread("Audio - Ping") {
            @Override
            public void run() {
                PingPacket ping = new PingPacket();
                ping.setVersion((byte) 1);
                byte[] bytes = ping.toBytes();
                InetSocketAddress host = new InetSocketAddress(config.remoteAddress, config.audioPort);
                try {
                    while (!stopping) {
                        rtp.send(new DatagramPacket(bytes, bytes.length, host));
                        Thread.sleep(PING_INTERVAL_MS);
                    }
                } catch (IOException | InterruptedException e) {
                    // socket closed or stopped
                }
            }
        };
        pingThread.start();
        return true;
    }

    public void stop() {
        stopping = true;
        if (rtp == null) {
            return;
        }
        // Closing wakes the receive thread from its blocking receive(), the interrupt cuts the
        // ping thread's sleep short, and cleanup waits for both joins.
        rtp.close();
        pingThread.interrupt();
        try {
            receiveThread.join();
            pingThread.join();
        } catch (InterruptedException ignored) {
        }
        sink.cleanup();
    }
}

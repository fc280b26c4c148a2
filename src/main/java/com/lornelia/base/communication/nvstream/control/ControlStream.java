/*
 * Keeps the session's control channel to the host. initialize() connects the TCP socket and must
 * come first, since start() and sendPacket() write to its output stream. start() sends the START
 * message and then runs a thread that reads host messages until END, stop() or a socket error.
 * When enabled, it also runs a second thread that measures network delay. The reader and delay
 * threads update volatile fields that getActiveCount() and getNetworkLatency() read. stop() raises
 * the stopping flag, which keeps the socket errors it causes from being reported as a termination.
 */
package com.lornelia.base.communication.nvstream.control;

import com.lornelia.base.communication.nvstream.StreamConfig;
import com.lornelia.base.communication.nvstream.StreamStageListener;
import com.lornelia.base.communication.nvstream.enet.EnetConnection;
import com.lornelia.base.communication.nvstream.exception.NvDisconnectException;
import com.lornelia.base.communication.nvstream.exception.NvStreamException;
import com.lornelia.gamestream.core.utils.GSLog;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

/**
 * The session's control connection: TCP to the host's control port. Every message is a
 * little-endian frame of type (2 bytes), payload length (2 bytes) and payload.
 * <p>
 * Client to host: START (session key, app and stream settings, sent once at start), LOSS (a range
 * of lost frames; 0..0 asks for a key frame) and INPUT (one input event from InputSender).
 * Host to client: NOTIFY (type, value), ACTIVE_COUNT (count) and END (error code), each an int, and
 * DISCOUNT_PERIOD (the promotion-period offer: an int, 1 for a VIP, then the tip in UTF-8).
 * <p>
 * When delay tests are enabled it also pings the host's delay-test port every 2 s and reports
 * half the round trip as the network delay.
 */
public class ControlStream {
    public static final short TYPE_START = 0x0001;
    public static final short TYPE_LOSS = 0x0002;
    public static final short TYPE_INPUT = 0x0003;
    public static final short TYPE_NOTIFY = 0x0101;
    public static final short TYPE_ACTIVE_COUNT = 0x0102;
    public static final short TYPE_END = 0x0103;
    public static final short TYPE_DISCOUNT_PERIOD = 0x0104;

    private static final int CONNECT_TIMEOUT_MS = 5000;
    private static final short DELAY_PING_TYPE = 0x210;
    private static final int DELAY_INTERVAL_MS = 2000;

    private final StreamConfig config;
    private Socket socket;
    private OutputStream out;
    private Thread readThread;
    private Thread delayThread;
    private volatile boolean stopping;
    private volatile int activeCount;
    private volatile int networkLatency;

    public ControlStream(StreamConfig config) {
        this.config = config;
    }

    public void initialize() throws IOException {
        socket = new Socket();
        socket.setTcpNoDelay(true);
        // Connecting waits at most 5000 ms; a failure surfaces as IOException to the caller before
        // any thread starts.
        socket.connect(new InetSocketAddress(config.remoteAddress, config.controlPort), CONNECT_TIMEOUT_MS);
        out = socket.getOutputStream();
    }

    public void start() throws IOException {
        // A missing session key sends no key bytes and missing launch parameters send three zeros,
        // so the payload is never shorter than 48 bytes.
        byte[] key = config.sessionKey == null ? new byte[0] : config.sessionKey.getBytes(Charset.forName("UTF-8"));
        int[] params = config.launchParams == null ? new int[3] : config.launchParams;
        // Twelve 4-byte ints make the fixed 48 bytes; with a 16-byte key the payload is 64 bytes
        // and the framed message 68.
        ByteBuffer bb = ByteBuffer.allocate(48 + key.length).order(ByteOrder.LITTLE_ENDIAN);
        bb.putInt(config.appId).putInt(config.width).putInt(config.height).putInt(config.frameRate)
                .putInt(config.bitrate).putInt(config.videoFormat == null ? 0 : config.videoFormat.ordinal())
                .putInt(config.remoteWidth).putInt(config.remoteHeight).putInt(config.launchFlags)
                .putInt(params[0]).putInt(params[1]).putInt(params[2]).put(key);
        sendPacket(TYPE_START, bb.array());

        readThread = new Thread("Control - Receive") {
            @Override
            public void run() {
                readLoop();
            }
        };
        readThread.start();

        // A testNetDelayPort of 0 leaves the delay thread off even when the test is enabled.
        if (config.testNetworkDelayEnabled && config.testNetDelayPort != 0) {
            delayThread = new Thread("Control - Delay") {
                @Override
                public void run() {
                    delayLoop();
                }
            };
            delayThread.start();
        }
    }

    /**
     * Synchronized so a whole frame is written and flushed before another thread's frame starts.
     * Example: a loss report's 8-byte payload becomes a 12-byte frame, type 0x0002 then length 8.
     */
    public synchronized void sendPacket(short type, byte[] payload) throws IOException {
        ByteBuffer bb = ByteBuffer.allocate(4 + payload.length).order(ByteOrder.LITTLE_ENDIAN);
        bb.putShort(type).putShort((short) payload.length).put(payload);
        out.write(bb.array());
        out.flush();
    }

    /**
     * Tells the host which frames were lost; firstFrame = lastFrame = 0 asks for a key frame.
     */
    public void sendLossRange(int firstFrame, int lastFrame) {
        ByteBuffer bb = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN);
        bb.putInt(firstFrame).putInt(lastFrame);
        // A failed loss report is only logged, so the video code that calls this keeps running
        // when the control socket is down.
        try {
            sendPacket(TYPE_LOSS, bb.array());
        } catch (IOException e) {
            GSLog.warning("ControlStream loss report failed: " + e.getMessage());
        }
    }

    private void readLoop() {
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            byte[] head = new byte[4];
            while (!stopping) {
                // readFully waits for the whole 4-byte header and then the whole payload, so
                // messages stay aligned even when TCP splits them; the length is read unsigned, 0
                // to 65535.
                in.readFully(head);
                ByteBuffer hb = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN);
                short type = hb.getShort();
                byte[] payload = new byte[hb.getShort() & 0xFFFF];
                in.readFully(payload);
                ByteBuffer pb = ByteBuffer.wrap(payload).order(ByteOrder.LITTLE_ENDIAN);
                StreamStageListener listener = config.listener;
                // Any other type has its payload read and dropped, which keeps the next header in
                // place.
                if (type == TYPE_NOTIFY) {
                    int notifyType = pb.getInt();
                    int value = pb.getInt();
                    if (listener != null) {
                        listener.notifyMessage(notifyType, value);
                    }
                } else if (type == TYPE_DISCOUNT_PERIOD) {
                    boolean isVip = pb.getInt() == 1;
                    // The tip is every byte after the leading int, so a 10-byte payload gives a
                    // 6-byte tip.
                    String tip = new String(payload, 4, payload.length - 4, Charset.forName("UTF-8"));
                    if (listener != null) {
                        listener.notifyDiscountPeriod(tip, isVip);
                    }
                } else if (type == TYPE_ACTIVE_COUNT) {
                    activeCount = pb.getInt();
                } else if (type == TYPE_END) {
                    // END reports the host's error code and ends the thread; a closed or failed
                    // socket instead reports a disconnect.
                    terminate(new NvStreamException(pb.getInt()));
                    return;
                }
            }
        } catch (IOException e) {
            terminate(new NvDisconnectException("Control connection closed: " + e.getMessage()));
        }
    }

    private void delayLoop() {
        EnetConnection conn = null;
        try {
            conn = EnetConnection.connect(config.remoteAddress.getHostAddress(), config.testNetDelayPort,
                    DELAY_INTERVAL_MS);
            ByteBuffer req = ByteBuffer.allocate(18).order(ByteOrder.LITTLE_ENDIAN);
            while (!stopping) {
                long sent = System.currentTimeMillis();
                req.clear();
                // The request is 18 bytes: type 0x210, 16, 0 and the send time, whose long sits at
                // offset 10. A reply counts only if it echoes that same time at offset 10, so
                // replies from earlier rounds are ignored.
                req.putShort(DELAY_PING_TYPE).putInt(16).putInt(0).putLong(sent);
                conn.pumpSocket();
                conn.writePacket(req);
                try {
                    ByteBuffer reply = conn.readPacket(128, DELAY_INTERVAL_MS).order(ByteOrder.LITTLE_ENDIAN);
                    if (reply.limit() >= 18 && reply.getLong(10) == sent) {
                        // Half the round trip is taken as the one-way delay: sent at 1000 ms and
                        // answered at 1060 ms gives 30.
                        networkLatency = (int) (System.currentTimeMillis() - sent) / 2;
                        StreamStageListener listener = config.listener;
                        if (listener != null) {
                            listener.notifyNetworkDelay(networkLatency);
                        }
                    }
                } catch (IOException timeout) {
                    // No reply this round; try again.
                }
                // A failed read counts as a missed round; the loop still sleeps 2 s before the
                // next ping, and the interrupt from stop() ends that sleep.
                Thread.sleep(DELAY_INTERVAL_MS);
            }
        } catch (IOException e) {
            GSLog.warning("ControlStream delay test stopped: " + e.getMessage());
        } catch (InterruptedException e) {
            // stopped
        } finally {
            if (conn != null) {
                conn.close();
            }
        }
    }

    private void terminate(Exception e) {
        // After stop(), the closed socket makes the reader fail; these flags turn that into
        // silence instead of a termination report.
        if (stopping || config.stopped) {
            return;
        }
        StreamStageListener listener = config.listener;
        if (listener != null) {
            listener.connectionTerminated(e);
        }
    }

    /**
     * The count the host last sent, 0 before any.
     */
    public int getActiveCount() {
        return activeCount;
    }

    /**
     * The last measured one-way delay in ms, 0 before any.
     */
    public int getNetworkLatency() {
        return networkLatency;
    }

    public void stop() {
        // Setting the flag before closing makes the reader's resulting IOException end quietly;
        // the interrupt wakes the delay thread from its sleep.
        stopping = true;
        if (delayThread != null) {
            delayThread.interrupt();
        }
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException ignored) {
        }
    }
}

// Stand-in for the game's stream host on a cloud machine (README "Stand-in server"), which is not
// rebuilt: the control, video, audio, delay-test and cursor ports that a meal names, the fast-login
// and statistics ports, and the latency probes of the server rooms, in memory, on 127.0.0.x.
package standin.stream;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import standin.server.StandInServer;

/**
 * The stream host, as the app's NvConnection and its streams expect it (all little-endian):
 * <ul>
 * <li>control (TCP {@link #CONTROL_PORT}): frames of {@code short type, short length, payload}. START
 * (session key and stream settings) is answered with ACTIVE_COUNT, the number of open control
 * connections; LOSS (first, last frame) with a new key frame on the video port; INPUT events are
 * recorded. {@link #notifyClients} sends NOTIFY, {@link #offerDiscountPeriod} DISCOUNT_PERIOD.</li>
 * <li>video (UDP {@link #VIDEO_PORT}): the first ping from an address gets a short stream in the format
 * that START asked for: a key frame (parameter sets and an IDR picture over two packets) and
 * {@link #PICTURES_AFTER_KEY} pictures, in the RTP layout of the app's RtpPacket.</li>
 * <li>audio (UDP {@link #AUDIO_PORT}) takes the pings; the delay-test port (UDP {@link #SPEED_PORT})
 * and every room address on the room port echo each datagram, room n after n times
 * {@link #ROOM_LATENCY_MS} (a room's distance, so that the delay test has delays to compare); the cursor port (TCP
 * {@link #MOUSE_PORT}) accepts and reads what it gets.</li>
 * <li>fast login (TCP {@link #GAME_ACCOUNT_PORT}): {@code int length, short 2561, text} packets; a
 * length of 0 is a heartbeat. {@link #replyGameAccount} answers in the same framing. The statistics
 * port (TCP {@link #STATISTICS_PORT}) accepts and reads what it gets.</li>
 * </ul>
 * Started by the stand-in server, or alone by {@link #main}.
 */
public final class StreamHost {

    public static final int CONTROL_PORT = 58001;
    public static final int VIDEO_PORT = 58002;
    public static final int AUDIO_PORT = 58003;
    public static final int SPEED_PORT = 58004;
    public static final int MOUSE_PORT = 58005;
    public static final int STATISTICS_PORT = 5805;
    public static final int GAME_ACCOUNT_PORT = 5806;
    public static final int ROOM_LATENCY_MS = 10;

    public static final short TYPE_START = 0x0001;
    public static final short TYPE_LOSS = 0x0002;
    public static final short TYPE_INPUT = 0x0003;
    public static final short TYPE_NOTIFY = 0x0101;
    public static final short TYPE_ACTIVE_COUNT = 0x0102;
    public static final short TYPE_DISCOUNT_PERIOD = 0x0104;

    /** The NOTIFY type of the low-balance notice that GameStreamPresenter handles. */
    public static final int NOTIFY_BALANCE_LOW = 4;

    /** Pictures sent after the first key frame of a stream. */
    static final int PICTURES_AFTER_KEY = 3;
    private static final short FAST_LOGIN_PROTOCOL = 2561;
    private static final long BIND_WAIT_MILLIS = 60000;
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final InetAddress address;
    private final List<ServerSocket> servers = new ArrayList<>();
    private final List<DatagramSocket> datagrams = new ArrayList<>();
    private final List<Socket> clients = new ArrayList<>();
    private final List<Socket> controls = new ArrayList<>();
    private final Set<SocketAddress> videoClients = new HashSet<>();
    private final Set<Integer> lostSequences = new HashSet<>();
    private final List<String> sessionKeys = new ArrayList<>();
    private final List<int[]> losses = new ArrayList<>();
    private final List<byte[]> inputs = new ArrayList<>();
    private final List<String> gameAccounts = new ArrayList<>();
    private int heartbeats;
    private int videoFormat = 1;
    private SocketAddress videoClient;
    private int sequence;
    private int frame;
    private Socket gameAccountClient;
    private DatagramSocket video;
    private volatile boolean stopped;

    private StreamHost(InetAddress address) {
        this.address = address;
    }

    /**
     * Listens on 127.0.0.1 on the ports above, and echoes latency probes on each room address
     * (127.0.0.x) at {@code roomPort}. Waits up to a minute for ports still held by another run.
     */
    public static StreamHost start(List<String> roomAddresses, int roomPort) throws IOException {
        final StreamHost host = new StreamHost(InetAddress.getByName("127.0.0.1"));
        try {
            host.listen(CONTROL_PORT, host::readControl);
            host.listen(MOUSE_PORT, StreamHost::drain);
            host.listen(GAME_ACCOUNT_PORT, host::readGameAccounts);
            host.listen(STATISTICS_PORT, StreamHost::drain);
            host.video = host.receive(host.address, VIDEO_PORT, host::videoPing);
            host.receive(host.address, AUDIO_PORT, (socket, packet) -> { });
            host.receive(host.address, SPEED_PORT, StreamHost::echo);
            for (int i = 0; i < roomAddresses.size(); i++) {
                final long latency = ROOM_LATENCY_MS * (i + 1L);
                host.receive(InetAddress.getByName(roomAddresses.get(i)), roomPort, (socket, packet) -> {
                    try {
                        Thread.sleep(latency);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                    echo(socket, packet);
                });
            }
        } catch (IOException | RuntimeException e) {
            host.stop();
            throw e;
        }
        return host;
    }

    public void stop() {
        stopped = true;
        synchronized (this) {
            for (ServerSocket server : servers) {
                close(server);
            }
            for (DatagramSocket socket : datagrams) {
                socket.close();
            }
            for (Socket client : clients) {
                close(client);
            }
        }
    }

    // ---- what a test or the stand-in server sends ----

    /** Sends NOTIFY (type, value) on every control connection, e.g. {@link #NOTIFY_BALANCE_LOW}. */
    public void notifyClients(int type, int value) {
        sendControl(TYPE_NOTIFY, ints(type, value));
    }

    /** Sends DISCOUNT_PERIOD, the promotion-period offer (1 for a VIP, then the tip), on every control connection. */
    public void offerDiscountPeriod(String tip, boolean vip) {
        byte[] text = tip.getBytes(UTF_8);
        sendControl(TYPE_DISCOUNT_PERIOD, ByteBuffer.allocate(4 + text.length).order(ByteOrder.LITTLE_ENDIAN)
                .putInt(vip ? 1 : 0).put(text).array());
    }

    public void sendActiveCount(int count) {
        sendControl(TYPE_ACTIVE_COUNT, ints(count));
    }

    /** Sends the text to the last fast-login connection as a 2561 packet. */
    public void replyGameAccount(String text) throws IOException {
        byte[] body = text.getBytes(UTF_8);
        Socket client;
        synchronized (this) {
            client = gameAccountClient;
        }
        if (client == null) {
            throw new IOException("no fast-login connection");
        }
        synchronized (client) {
            client.getOutputStream().write(ByteBuffer.allocate(6 + body.length).order(ByteOrder.LITTLE_ENDIAN)
                    .putInt(body.length).putShort(FAST_LOGIN_PROTOCOL).put(body).array());
        }
    }

    /** The video packets with these sequence numbers are lost on the way (not sent). */
    public synchronized void loseVideoPackets(Integer... sequences) {
        lostSequences.addAll(Arrays.asList(sequences));
    }

    // ---- what it has received ----

    /** The session key of each START, oldest first. */
    public synchronized List<String> sessionKeys() {
        return new ArrayList<>(sessionKeys);
    }

    /** The {first, last} frames of each LOSS, oldest first. */
    public synchronized List<int[]> losses() {
        return new ArrayList<>(losses);
    }

    /** The INPUT events (type byte first: 1-6 mouse, 7 key, 9 gamepad, 11 passthrough...), oldest first. */
    public synchronized List<byte[]> inputs() {
        return new ArrayList<>(inputs);
    }

    /** The texts of the fast-login packets, oldest first. */
    public synchronized List<String> gameAccounts() {
        return new ArrayList<>(gameAccounts);
    }

    public synchronized int heartbeats() {
        return heartbeats;
    }

    /** Open fast-login connections. */
    public synchronized int gameAccountConnections() {
        int open = 0;
        for (Socket client : clients) {
            open += client.getLocalPort() == GAME_ACCOUNT_PORT ? 1 : 0;
        }
        return open;
    }

    // ---- control ----

    private void readControl(Socket client) throws IOException {
        synchronized (this) {
            controls.add(client);
        }
        try {
            DataInputStream in = new DataInputStream(client.getInputStream());
            while (true) {
                ByteBuffer head = read(in, 4);
                short type = head.getShort();
                ByteBuffer payload = read(in, head.getShort() & 0xFFFF);
                if (type == TYPE_START) {
                    started(payload);
                } else if (type == TYPE_LOSS) {
                    synchronized (this) {
                        losses.add(new int[]{payload.getInt(), payload.getInt()});
                    }
                    sendKeyFrame();
                } else if (type == TYPE_INPUT) {
                    synchronized (this) {
                        inputs.add(payload.array());
                    }
                }
            }
        } finally {
            synchronized (this) {
                controls.remove(client);
            }
        }
    }

    /** START: app id, width, height, fps, bitrate, video format, remote size, flags, 3 params, key. */
    private void started(ByteBuffer payload) {
        int count;
        synchronized (this) {
            videoFormat = payload.getInt(20);
            sessionKeys.add(new String(payload.array(), 48, payload.limit() - 48, UTF_8));
            count = controls.size();
        }
        sendActiveCount(count);
    }

    private void sendControl(short type, byte[] payload) {
        byte[] frame = ByteBuffer.allocate(4 + payload.length).order(ByteOrder.LITTLE_ENDIAN)
                .putShort(type).putShort((short) payload.length).put(payload).array();
        List<Socket> targets;
        synchronized (this) {
            targets = new ArrayList<>(controls);
        }
        for (Socket client : targets) {
            try {
                synchronized (client) {
                    client.getOutputStream().write(frame);
                }
            } catch (IOException e) {
                close(client);
            }
        }
    }

    // ---- video ----

    /** A new client gets its stream in one go; a LOSS meanwhile waits for it. */
    private synchronized void videoPing(DatagramSocket socket, DatagramPacket ping) throws IOException {
        if (ping.getLength() != 17 || !videoClients.add(ping.getSocketAddress())) {
            return;
        }
        videoClient = ping.getSocketAddress();
        sequence = 0;
        frame = 0;
        sendKeyFrame();
        for (int i = 0; i < PICTURES_AFTER_KEY; i++) {
            sendPicture();
        }
    }

    /** Parameter sets and the start of an IDR picture, then the rest of the picture. */
    private synchronized void sendKeyFrame() throws IOException {
        if (videoClient == null) {
            return;
        }
        frame++;
        byte[][] nal = videoFormat == 2
                ? new byte[][]{{0x40, 0x01, 0x0C}, {0x42, 0x01, 0x01}, {0x44, 0x01, (byte) 0xC1}, {0x26, 0x01, 0x11}}
                : new byte[][]{{0x67, 0x42, 0x1F}, {0x68, (byte) 0xCE, 0x3C}, {0x65, (byte) 0x88, 0x11}};
        ByteBuffer first = ByteBuffer.allocate(nal.length * 7);
        for (byte[] unit : nal) {
            first.put(new byte[]{0, 0, 0, 1}).put(unit);
        }
        sendPacket(5, 1, 2, first.array());
        sendPacket(3, 2, 2, new byte[]{0x22, 0x33, 0x44});
    }

    /** One predicted picture in one packet. */
    private synchronized void sendPicture() throws IOException {
        frame++;
        byte[] header = videoFormat == 2 ? new byte[]{0x02, 0x01} : new byte[]{0x41, (byte) 0x9A};
        sendPacket(7, 1, 1, ByteBuffer.allocate(7).put(new byte[]{0, 0, 0, 1}).put(header)
                .put((byte) frame).array());
    }

    /** RtpPacket: RTP header (big-endian), frame, flags, index, count, length (little-endian), data. */
    private void sendPacket(int flags, int index, int count, byte[] data) throws IOException {
        int seq = sequence++;
        if (lostSequences.remove(seq)) {
            return;
        }
        ByteBuffer packet = ByteBuffer.allocate(24 + data.length);
        packet.put((byte) 0x80).put((byte) 96).putShort((short) seq).putInt(frame * 3000).putInt(0)
                .order(ByteOrder.LITTLE_ENDIAN).putInt(frame).put((byte) flags).put((byte) index)
                .putShort((short) count).putShort((short) data.length).putShort((short) 0).put(data);
        video.send(new DatagramPacket(packet.array(), packet.capacity(), videoClient));
    }

    // ---- cursor, fast login, statistics ----

    /** Reads what comes in until the app closes the connection. */
    private static void drain(Socket client) throws IOException {
        InputStream in = client.getInputStream();
        byte[] chunk = new byte[256];
        while (in.read(chunk) != -1) {
        }
    }

    private void readGameAccounts(Socket client) throws IOException {
        synchronized (this) {
            gameAccountClient = client;
        }
        DataInputStream in = new DataInputStream(client.getInputStream());
        while (true) {
            ByteBuffer head = read(in, 6);
            int length = head.getInt();
            if (head.getShort() != FAST_LOGIN_PROTOCOL) {
                return;
            }
            byte[] text = read(in, length).array();
            synchronized (this) {
                if (length == 0) {
                    heartbeats++;
                } else {
                    gameAccounts.add(new String(text, 0, text[length - 1] == 0 ? length - 1 : length, UTF_8));
                }
            }
        }
    }

    // ---- sockets ----

    private interface Connection {
        void serve(Socket client) throws IOException;
    }

    private interface Datagrams {
        void receive(DatagramSocket socket, DatagramPacket packet) throws IOException;
    }

    private static void echo(DatagramSocket socket, DatagramPacket packet) throws IOException {
        socket.send(new DatagramPacket(packet.getData(), packet.getLength(), packet.getSocketAddress()));
    }

    private void listen(int port, final Connection connection) throws IOException {
        final ServerSocket server = bind(() -> {
            ServerSocket socket = new ServerSocket();
            socket.setReuseAddress(true);
            try {
                socket.bind(new InetSocketAddress(address, port), 10);
            } catch (IOException e) {
                socket.close();
                throw e;
            }
            return socket;
        });
        synchronized (this) {
            servers.add(server);
        }
        thread("standin-stream-" + port, () -> {
            while (!stopped) {
                final Socket client;
                try {
                    client = server.accept();
                    client.setTcpNoDelay(true);
                } catch (IOException e) {
                    return;
                }
                synchronized (this) {
                    clients.add(client);
                }
                thread("standin-stream-" + port + "-client", () -> {
                    try {
                        connection.serve(client);
                    } catch (IOException e) {
                        // closed by the app or by stop()
                    } finally {
                        close(client);
                        synchronized (this) {
                            clients.remove(client);
                        }
                    }
                });
            }
        });
    }

    private DatagramSocket receive(InetAddress on, int port, final Datagrams handler) throws IOException {
        final DatagramSocket socket = bind(() -> new DatagramSocket(new InetSocketAddress(on, port)));
        synchronized (this) {
            datagrams.add(socket);
        }
        thread("standin-stream-" + on.getHostAddress() + ":" + port, () -> {
            byte[] buffer = new byte[1500];
            while (!stopped) {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                try {
                    socket.receive(packet);
                    handler.receive(socket, packet);
                } catch (IOException e) {
                    if (socket.isClosed()) {
                        return;
                    }
                }
            }
        });
        return socket;
    }

    private interface Binder<T> {
        T bind() throws IOException;
    }

    private static <T> T bind(Binder<T> binder) throws IOException {
        long end = System.currentTimeMillis() + BIND_WAIT_MILLIS;
        while (true) {
            try {
                return binder.bind();
            } catch (BindException e) {
                StandInServer.waitOrThrow(end, e);
            }
        }
    }

    private static void thread(String name, Runnable body) {
        Thread thread = new Thread(body, name);
        thread.setDaemon(true);
        thread.start();
    }

    private static ByteBuffer read(DataInputStream in, int length) throws IOException {
        byte[] bytes = new byte[length];
        in.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }

    private static byte[] ints(int... values) {
        ByteBuffer buffer = ByteBuffer.allocate(4 * values.length).order(ByteOrder.LITTLE_ENDIAN);
        for (int value : values) {
            buffer.putInt(value);
        }
        return buffer.array();
    }

    private static void close(java.io.Closeable closeable) {
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }

    /** Runs the host alone (rooms 127.0.0.1-3 on port 9601) until the process is stopped. */
    public static void main(String[] args) throws Exception {
        StreamHost host = start(Arrays.asList("127.0.0.1", "127.0.0.2", "127.0.0.3"), 9601);
        System.out.println("Stream host on 127.0.0.1: control " + CONTROL_PORT + ", video " + VIDEO_PORT
                + ", audio " + AUDIO_PORT + ", delay test " + SPEED_PORT + ", cursor " + MOUSE_PORT
                + ", fast login " + GAME_ACCOUNT_PORT + ", statistics " + STATISTICS_PORT);
        new CountDownLatch(1).await();
        host.stop();
    }
}

package com.lornelia.base.communication.nvstream.mouse;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lornelia.base.communication.nvstream.StreamConfig;
import com.lornelia.base.communication.nvstream.StreamStageListener;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The host's cursor: TCP to the mouse port, host to client only, in the control stream's framing
 * (little-endian type, payload length, payload). CURSOR carries int hot x, int hot y, int cursor
 * type and the cursor image as PNG; MODE carries one byte, 1 for relative mouse. Without a mouse
 * port (0) the stream does nothing.
 */
public class MouseStream {
    public static final short TYPE_CURSOR = 1;
    public static final short TYPE_MODE = 2;
    private static final int CONNECT_TIMEOUT_MS = 5000;

    private final StreamConfig config;
    private Socket socket;
    private volatile boolean stopping;

    public MouseStream(StreamConfig config) {
        this.config = config;
    }

    public void initialize() throws IOException {
        // With port 0 there is no socket, so start() starts no thread and still reports success.
        if (config.mousePort == 0) {
            return;
        }
        socket = new Socket();
        // Blocks for up to 5 s. A refused connection or a timeout is thrown to the caller.
        socket.connect(new InetSocketAddress(config.remoteAddress, config.mousePort), CONNECT_TIMEOUT_MS);
    }

    public boolean start() {
        if (socket == null) {
            return true;
        }
        new Thread("Mouse - Receive") {
            @Override
            public void run() {
                readLoop();
            }
        }.start();
        return true;
    }

    private void readLoop() {
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            byte[] head = new byte[4];
            // The flag is only checked between frames. stop() closes the socket to end a read that
            // is blocked.
            while (!stopping) {
                in.readFully(head);
                ByteBuffer hb = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN);
                short type = hb.getShort();
                // The length is unsigned 16-bit, so a payload holds 0..65535 bytes.
                byte[] payload = new byte[hb.getShort() & 0xFFFF];
                in.readFully(payload);
                // The payload has already been read even without a listener, so the next header
                // starts on a frame boundary.
                StreamStageListener listener = config.listener;
                if (listener == null) {
                    continue;
                }
                ByteBuffer pb = ByteBuffer.wrap(payload).order(ByteOrder.LITTLE_ENDIAN);
                // More than 12 bytes means the three ints plus at least one image byte.
                if (type == TYPE_CURSOR && payload.length > 12) {
                    int hotX = pb.getInt();
                    int hotY = pb.getInt();
                    int cursorType = pb.getInt();
                    // Returns null for bytes that are not a decodable image, and that frame is
                    // then dropped.
                    Bitmap cursor = BitmapFactory.decodeByteArray(payload, 12, payload.length - 12);
                    if (cursor != null) {
                        listener.notifyMouseCursor(cursor, hotX, hotY, cursorType);
                    }
                } else if (type == TYPE_MODE && payload.length > 0) {
                    // Any byte other than 1 means the mouse is not relative.
                    listener.notifyMouseMode(payload[0] == 1);
                }
            }
        } catch (IOException e) {
            // Closed by stop() or by the host; the control stream reports a lost session.
        }
    }

    public void stop() {
        stopping = true;
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException ignored) {
        }
    }
}

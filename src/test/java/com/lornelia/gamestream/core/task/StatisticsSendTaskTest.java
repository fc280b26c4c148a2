package com.lornelia.gamestream.core.task;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** Stream statistics: one typed packet to the stream host's port 5805, then the task hangs up. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsSendTaskTest {

    @Test
    public void sendsOneTypedPacketAndHangsUp() throws Exception {
        String stats = "{\"uname\":\"u1\",\"fps\":60}";
        try (ServerSocket host = new ServerSocket()) {
            // Reuse-address lets the fixed port be bound again soon after a previous run closed
            // it.
            host.setReuseAddress(true);
            host.bind(new InetSocketAddress("127.0.0.1", 5805));
            host.setSoTimeout(5000);
            new StatisticsSendTask("127.0.0.1", stats, (byte) 3).startStatistics();

            ByteArrayOutputStream received = new ByteArrayOutputStream();
            try (Socket client = host.accept()) {
                client.setSoTimeout(5000);
                InputStream in = client.getInputStream();
                for (int b; (b = in.read()) != -1; ) {
                    received.write(b);
                }
            }
            // Header: content length + 2 and protocol 2560 (little-endian), then the type byte,
            // the content and one spare byte.
            ByteBuffer packet = ByteBuffer.wrap(received.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
            // The 23-character stats make 31 bytes: a length field of 25, the protocol short, the
            // type byte, 23 content bytes and one more.
            assertEquals(4 + 2 + 1 + stats.length() + 1, packet.remaining());
            assertEquals(stats.length() + 2, packet.getInt());
            assertEquals(2560, packet.getShort());
            assertEquals(3, packet.get());
            assertEquals(stats, new String(received.toByteArray(), 7, stats.length()));
        }
    }
}

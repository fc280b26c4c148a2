package com.lornelia.gamestream.core.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lornelia.dlbaselib.util.CryptoUtil;
import com.lornelia.gamestream.core.bean.FastStartReplay;
import com.lornelia.gamestream.core.bean.LifeCycleBean;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/** J50 fast game login: the account goes to the stream host's port 5806 and its replies come back. */
@RunWith(RobolectricTestRunner.class)
public class SendGameAccountTaskTest {

    private static final String ACCOUNT = "encrypted-account-list";

    private final List<Message> messages = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            messages.add(Message.obtain(msg));
        }
    };
    private ServerSocket host;

    @Before
    public void setUp() throws Exception {
        host = new ServerSocket();
        host.setReuseAddress(true);
        host.bind(new InetSocketAddress("127.0.0.1", 5806));
        host.setSoTimeout(5000);
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    @Test
    public void sendsTheAccountPassesTheHostsReplyOnAndHangsUpWhenTheStreamStops() throws Exception {
        new SendGameAccountTask("127.0.0.1", ACCOUNT, handler).start();
        Socket client = host.accept();
        client.setSoTimeout(5000);
        readAccountPacket(client);

        byte[] reply = CryptoUtil.encrypt("{\"state\":1,\"gcode\":7}", "type_drive_secret").getBytes();
        OutputStream out = client.getOutputStream();
        out.write(ByteBuffer.allocate(6 + reply.length).order(ByteOrder.LITTLE_ENDIAN)
                .putInt(reply.length).putShort((short) 2561).put(reply).array());
        out.flush();

        Message msg = awaitMessage();
        assertEquals(1, msg.what);
        assertEquals(7, ((FastStartReplay) msg.obj).getGcode());

        EventBus.getDefault().post(new LifeCycleBean(LifeCycleBean.STOP_CYCLE));
        InputStream in = client.getInputStream();
        while (in.read() != -1) {
            // heartbeats sent before the stop
        }
        client.close();
    }

    @Test
    public void reportsNoHostAfterThreeTriesAndADroppedHostThroughTheHeartbeat() throws Exception {
        host.close();
        new SendGameAccountTask("127.0.0.1", ACCOUNT, handler).start();
        assertEquals(101, awaitMessage().what);

        messages.clear();
        setUp();
        new SendGameAccountTask("127.0.0.1", ACCOUNT, handler).start();
        Socket client = host.accept();
        readAccountPacket(client);
        client.close();
        assertEquals(100, awaitMessage().what);
    }

    /** Header (content length + 1, protocol 2561, little-endian), the content and one spare byte. */
    private static void readAccountPacket(Socket client) throws Exception {
        byte[] packet = new byte[6 + ACCOUNT.length() + 1];
        new DataInputStream(client.getInputStream()).readFully(packet);
        ByteBuffer buffer = ByteBuffer.wrap(packet).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(ACCOUNT.length() + 1, buffer.getInt());
        assertEquals(2561, buffer.getShort());
        assertEquals(ACCOUNT, new String(packet, 6, ACCOUNT.length()));
    }

    private Message awaitMessage() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (messages.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull("no message from the task", messages.isEmpty() ? null : messages.get(0));
        return messages.get(0);
    }
}

/*
 * Runs SendGameAccountTask against a StreamHost on loopback and collects each Message it sends to
 * a main-looper Handler. The first test checks that the account reaches the host and that an
 * encrypted host reply comes back as a FastStartReplay with what 1. It also checks that a
 * STOP_CYCLE LifeCycleBean on the default EventBus closes the connection. The second test checks
 * the what codes for a host that is not there and for one that stops mid-session.
 */
package com.lornelia.gamestream.core.task;

import static com.lornelia.cloud.TestHelper.await;
import static org.junit.Assert.assertEquals;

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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.stream.StreamHost;

/** Fast game login: the account goes to the stand-in stream host's port 5806 and its replies come back. */
@RunWith(RobolectricTestRunner.class)
public class SendGameAccountTaskTest {

    private static final String ACCOUNT = "encrypted-account-list";

    private final List<Message> messages = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The Looper recycles the message after handleMessage returns, so a copy is kept.
            messages.add(Message.obtain(msg));
        }
    };
    private StreamHost host;

    @Before
    public void setUp() throws Exception {
        host = StreamHost.start(Collections.<String>emptyList(), 0);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void sendsTheAccountPassesTheHostsReplyOnAndHangsUpWhenTheStreamStops() throws Exception {
        new SendGameAccountTask("127.0.0.1", ACCOUNT, handler).start();
        await(() -> host.heartbeats() > 0);
        assertEquals(Collections.singletonList(ACCOUNT), host.gameAccounts());

        // The reply JSON is encrypted with CryptoUtil; its state 1 and gcode 7 are expected back
        // as what 1 and getGcode 7.
        host.replyGameAccount(CryptoUtil.encrypt("{\"state\":1,\"gcode\":7}", "type_drive_secret"));
        Message msg = awaitMessage();
        assertEquals(1, msg.what);
        assertEquals(7, ((FastStartReplay) msg.obj).getGcode());

        EventBus.getDefault().post(new LifeCycleBean(LifeCycleBean.STOP_CYCLE));
        await(() -> host.gameAccountConnections() == 0);
    }

    @Test
    public void reportsNoHostAfterThreeTriesAndADroppedHostThroughTheHeartbeat() throws Exception {
        host.stop();
        new SendGameAccountTask("127.0.0.1", ACCOUNT, handler).start();
        assertEquals(101, awaitMessage().what);

        messages.clear();
        // setUp starts a fresh host for the second case.
        setUp();
        new SendGameAccountTask("127.0.0.1", ACCOUNT, handler).start();
        await(() -> host.gameAccounts().size() == 1);
        host.stop();
        // Stopping the host once the account has arrived is reported as what 100.
        assertEquals(100, awaitMessage().what);
    }

    private Message awaitMessage() throws Exception {
        await(() -> !messages.isEmpty());
        return messages.get(0);
    }
}

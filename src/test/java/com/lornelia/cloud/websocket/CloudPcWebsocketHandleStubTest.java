package com.lornelia.cloud.websocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lornelia.base.communication.websocket.WebSocketClientWrapper;
import com.lornelia.base.communication.websocket.WebSocketHelper;
import com.lornelia.base.io.data.BackgroundDataObserver;
import com.lornelia.cloud.util.SpUtils;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import standin.server.StandInServer;

/**
 * The push channel as the app joins it: App sets up CloudPcWebsocketHandleStub, the login code
 * connects with WebSocketHelper's URL, and a screen observes the stub as BaseAcitivity does.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudPcWebsocketHandleStubTest {

    private static final String UNAME = "13800000041";
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aQueuePushReachesTheScreenAndAMessagePushIsConfirmed() throws Exception {
        SpUtils.put(RuntimeEnvironment.getApplication(), "UserPhoneNum", UNAME);
        WebSocketClientWrapper wrapper = WebSocketClientWrapper.getInstance();
        CloudPcWebsocketHandleStub stub = (CloudPcWebsocketHandleStub) wrapper.getWebSocketHandleStub();
        final HashMap<String, Object> delivered = new HashMap<>();
        stub.addObserver("test", new BackgroundDataObserver() {
            @Override
            public void preRefresh(int fromCode) {
            }

            @Override
            public void refresh(int fromCode, HashMap<String, Object> msgMap) {
                if (msgMap != null) {
                    delivered.putAll(msgMap);
                }
            }
        }, -1);
        try {
            wrapper.connect(WebSocketHelper.getWsUrl(UNAME, "1"));
            assertTrue(server.awaitConnected(UNAME, 10000));
            // The keep-alive sent on connect is answered, so the channel is not stale.
            await(() -> server.pushTextsReceived().toString().contains("get_online"));

            server.push(UNAME, "queueing_order", Collections.<String, Object>singletonMap("order", "3"));
            await(() -> delivered.containsKey("queueing_order"));
            assertEquals("3", ((DataBean<DataBean.UserNum>) delivered.get("queueing_order")).getData().getOrder());
            assertFalse(stub.needReconnect());

            final String msgid = server.push(UNAME, "message_center",
                    Collections.<String, Object>singletonMap("msg_title", "Welcome"));
            await(() -> delivered.containsKey("message_center"));
            assertTrue(server.isConfirmed(msgid));
            assertTrue((Boolean) SpUtils.get(RuntimeEnvironment.getApplication(), "showDot", false));
        } finally {
            stub.removeObserver("test");
            wrapper.disConnect();
        }
    }

    /** Runs the main looper (and its delayed messages) until the condition holds, for up to 10 s. */
    private static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // The stub hands each push to the main looper with a delay of 100 ms or more.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }
}

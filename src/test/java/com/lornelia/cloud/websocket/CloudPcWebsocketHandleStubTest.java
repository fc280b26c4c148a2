package com.lornelia.cloud.websocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lornelia.base.communication.websocket.WebSocketClientWrapper;
import com.lornelia.base.communication.websocket.WebSocketHelper;
import com.lornelia.base.io.data.BackgroundDataObserver;
import com.lornelia.cloud.TestHelper;
import com.lornelia.cloud.util.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashMap;

/**
 * The push channel as the app joins it: App sets up CloudPcWebsocketHandleStub, the login code
 * connects with WebSocketHelper's URL, and a screen observes the stub as BaseAcitivity does.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudPcWebsocketHandleStubTest extends TestHelper {

    private static final String UNAME = "13800000041";

    @Test
    @SuppressWarnings("unchecked")
    public void aQueuePushReachesTheScreenAndAMessagePushIsConfirmed() throws Exception {
        // The saved phone number equals UNAME, the name the server's connection is awaited under.
        SpUtils.put(RuntimeEnvironment.getApplication(), "UserPhoneNum", UNAME);
        WebSocketClientWrapper wrapper = WebSocketClientWrapper.getInstance();
        // The cast fails with ClassCastException unless the wrapper's stub is the app's
        // CloudPcWebsocketHandleStub.
        CloudPcWebsocketHandleStub stub = (CloudPcWebsocketHandleStub) wrapper.getWebSocketHandleStub();
        final HashMap<String, Object> delivered = new HashMap<>();
        stub.addObserver("test", new BackgroundDataObserver() {
            @Override
            public void preRefresh(int fromCode) {
            }

            @Override
            public void refresh(int fromCode, HashMap<String, Object> msgMap) {
                // refresh may be called with a null map; only non-null maps are merged.
                if (msgMap != null) {
                    delivered.putAll(msgMap);
                }
            }
        }, -1);
        try {
            wrapper.connect(WebSocketHelper.getWsUrl(UNAME, "1"));
            assertTrue(server.awaitConnected(UNAME, 10000));
            // The keep-alive sent on connect is answered, so the channel is not stale. (The stub hands
            // each push to the main looper with a delay of 100 ms or more, so each round moves 100 ms on.)
            await(() -> server.pushTextsReceived().toString().contains("get_online"), 100);

            server.push(UNAME, "queueing_order", Collections.<String, Object>singletonMap("order", "3"));
            await(() -> delivered.containsKey("queueing_order"), 100);
            assertEquals("3", ((DataBean<DataBean.UserNum>) delivered.get("queueing_order")).getData().getOrder());
            // A push that arrived must leave needReconnect false.
            assertFalse(stub.needReconnect());

            final String msgid = server.push(UNAME, "message_center",
                    Collections.<String, Object>singletonMap("msg_title", "Welcome"));
            await(() -> delivered.containsKey("message_center"), 100);
            // The confirmation is awaited separately, after delivery, by the id that push
            // returned.
            await(() -> server.isConfirmed(msgid), 100);
            assertTrue((Boolean) SpUtils.get(RuntimeEnvironment.getApplication(), "showDot", false));
        } finally {
            // The observer and connection belong to the singleton wrapper, so both are undone even
            // when an assertion fails.
            stub.removeObserver("test");
            wrapper.disConnect();
        }
    }
}

/*
 * Runs the WebSocketClientWrapper obtained from getInstance against a MockWebServer that upgrades
 * requests to websockets, and records what an observer on the handle stub receives as plain
 * strings. Each event is "pre <code>" from preRefresh or "<code> <map>" from refresh, and the
 * tests wait for these strings. The assertions show a connect as code 0, a server close as 1 and a
 * push as 2. Because the wrapper comes from getInstance, setUp installs a fresh OkHttpClient and
 * this stub before each test. tearDown disconnects and removes the observer so nothing carries
 * over.
 */
package com.lornelia.base.communication.websocket;

import static com.lornelia.cloud.TestHelper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lornelia.base.components.AppInfo;
import com.lornelia.base.io.data.BackgroundDataObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.ByteString;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The push channel: WebSocketClientWrapper with a handle stub, against a local websocket
 * server.
 */
@RunWith(RobolectricTestRunner.class)
public class WebSocketPushChannelTest {

    private final MockWebServer server = new MockWebServer();
    /**
     * Written by observer callbacks and read by await polling; every access goes through the
     * synchronized record and count.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Obtained rather than constructed, so setUp configures it afresh for each test.
     */
    private final WebSocketClientWrapper wrapper = WebSocketClientWrapper.getInstance();

    /** Turns each text push into {"text": push} and each close into {"close": code}. */
    private final AbstractWebSocketHandleStub stub = new AbstractWebSocketHandleStub() {
        // The returned map becomes the msgMap observers get with the close event, seen as "1
        // {close=1000}".
        @Override
        public HashMap<String, Object> onClseInBackground(int closeCode) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("close", closeCode);
            return map;
        }

        @Override
        public HashMap<String, Object> preProcessMessage(ByteString message) {
            // Binary pushes produce no map; the server here sends only text.
            return null;
        }

        @Override
        public HashMap<String, Object> preProcessMessage(String message) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("text", message);
            return map;
        }
    };

    @Before
    public void setUp() throws Exception {
        // AppInfo is filled from the application before the wrapper runs; the release-URL test
        // also relies on it reporting that develop mode is off.
        AppInfo.obtainAppInfo(RuntimeEnvironment.getApplication());
        server.start();
        wrapper.initOkhttpClient(new OkHttpClient());
        wrapper.setWebSocketHandleStub(stub);
        stub.addObserver("test", new BackgroundDataObserver() {
            @Override
            public void preRefresh(int fromCode) {
                record("pre " + fromCode);
            }

            @Override
            public void refresh(int fromCode, HashMap<String, Object> msgMap) {
                record(fromCode + " " + msgMap);
            }
        }, -1);
    }

    @After
    public void tearDown() throws Exception {
        wrapper.disConnect();
        stub.removeObserver("test");
        server.shutdown();
    }

    @Test
    public void pushReachesTheObserverAndTheChannelReconnectsAfterTheServerCloses() throws Exception {
        final LinkedBlockingQueue<String> received = new LinkedBlockingQueue<>();
        // The first upgrade pushes one text when it opens and closes with 1000 as soon as the
        // client sends anything, giving both a push and a server close.
        server.enqueue(new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                webSocket.send("queue 3");
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                webSocket.close(1000, "bye");
            }
        }));
        // The second upgrade, reached only after reconnecting, queues what the client sends and
        // answers a close so the final disconnect can complete.
        server.enqueue(new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onMessage(WebSocket webSocket, String text) {
                received.add(text);
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                webSocket.close(code, null);
            }
        }));
        // The query string arrives unchanged as the request path, as the path assertion below
        // shows.
        String url = "ws://127.0.0.1:" + server.getPort() + "/?name=u1&type=1";

        wrapper.connect(url);
        // A connect is reported with code 0 and no map.
        await(has("0 null"), 100);
        await(has("2 {text=queue 3}"), 100);
        assertTrue(wrapper.isConnected());
        // The push went through the pre-notify, background and notify steps in that order.
        assertTrue(events.indexOf("pre 2") < events.indexOf("2 {text=queue 3}"));
        assertEquals("/?name=u1&type=1", server.takeRequest().getPath());

        // The server closes after the client's next message; observers get the close code.
        assertTrue(wrapper.send("ack"));
        await(has("1 {close=1000}"), 100);

        // What the keep-alive check does on a stale channel: disconnect, connect again.
        wrapper.disConnect();
        wrapper.connect(url);
        // A second "0 null" proves a new connection; counting is needed because the first one is
        // already recorded.
        await(() -> count("0 null") == 2, 100);
        assertTrue(wrapper.send("hello again"));
        assertEquals("hello again", received.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void failedHandshakeIsReportedAsAnHttpStatusClose() throws Exception {
        // A plain 404 in place of an upgrade makes the handshake fail.
        server.enqueue(new MockResponse().setResponseCode(404));

        wrapper.connect("ws://127.0.0.1:" + server.getPort() + "/");

        // A failed handshake reaches observers as a close event carrying HTTP_STATUS_ERROR rather
        // than a close code from the server.
        await(has("1 {close=" + WebSocketClient.ConnectFailCode.HTTP_STATUS_ERROR + "}"), 100);
        assertFalse(wrapper.isConnected());
        assertEquals("HTTP status error",
                AbstractWebSocketHandleStub.getCloseCodeDetail(WebSocketClient.ConnectFailCode.HTTP_STATUS_ERROR));
        // A code with no known meaning gets a generic message with the number appended.
        assertEquals("Unknown connection error : 4001", AbstractWebSocketHandleStub.getCloseCodeDetail(4001));
    }

    @Test
    public void releaseBuildsConnectToTheReleaseHostWithTheLoginQuery() {
        assertFalse(AppInfo.isDevelopMode());
        // getWsUrl form-encodes the name: the space becomes + and & becomes %26, so the name
        // cannot start a new query parameter.
        assertEquals("ws://release.ws.example:9504?name=guest+7%26x&type=1",
                WebSocketHelper.getWsUrl("guest 7&x", "1"));
    }

    private synchronized void record(String event) {
        events.add(event);
    }

    /**
     * Counts matches rather than testing presence, so a repeated connect can be told from the
     * first.
     */
    private synchronized int count(String event) {
        int n = 0;
        for (String e : events) {
            if (e.equals(event)) {
                n++;
            }
        }
        return n;
    }

    private Callable<Boolean> has(final String event) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Reads events under the same lock as record, by going through count.
                return count(event) > 0;
            }
        };
    }
}

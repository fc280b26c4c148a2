/*
 * Process-wide singleton that connects one AbstractWebSocketHandleStub to a WebSocketClient. Its
 * inner WebSocketHandler forwards every socket event to the stub and keeps two flags.
 * initOkhttpClient must be called before connect, and the stub should be set before it too, since
 * connect opens the socket only when a stub exists. isConnected follows the live socket, while the
 * static hasConnected records that an open happened and is cleared only by disConnect.
 */
package com.lornelia.base.communication.websocket;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.OkHttpClient;

import com.lornelia.gamestream.core.utils.GSLog;

import okio.ByteString;

public class WebSocketClientWrapper {

    private static final String TAG = "WebSocket " +
            "ClientWrapper ";

    private WebSocketClient mWebSocketClient;

    private static boolean hasConnected = false;
    private boolean isConnected = false;

    private AbstractWebSocketHandleStub mWebSocketHandleStub;

    private OkHttpClient innerOkhttpClient;

    /**
     * Passed to every WebSocketClient this class creates; each callback checks for a stub because
     * the stub can be replaced or cleared at any time.
     */
    private WebSocketClient.WebSocketHandler mWebSocketHandler = new WebSocketClient.WebSocketHandler() {

        @Override
        public void preParseOnOpen(WebSocket webSocket, Response response) {
            // Both flags are set only when a stub exists, so an open with no stub does not mark
            // the wrapper connected.
            if (mWebSocketHandleStub != null) {
                mWebSocketHandleStub.handleConnect(webSocket, response);
                isConnected = true;
                hasConnected = true;
            }
        }

        @Override
        public void preParseOnMessage(WebSocket webSocket, String text) {
            if (mWebSocketHandleStub != null) {
                mWebSocketHandleStub.handleMessage(webSocket, text);
            }
        }

        @Override
        public void preParseOnMessage(WebSocket webSocket, ByteString bytes) {
            if (mWebSocketHandleStub != null) {
                mWebSocketHandleStub.handleMessage(webSocket, bytes);
            }
        }

        @Override
        public void preParseOnClosing(WebSocket webSocket, int code, String reason) {
            if (mWebSocketHandleStub != null) {
                // Closing and closed both go to handleCloseInfo, so the stub sees each close
                // handshake twice.
                mWebSocketHandleStub.handleCloseInfo(webSocket, code, reason);
            }
        }

        @Override
        public void preParseOnClosed(WebSocket webSocket, int code, String reason) {
            if (mWebSocketHandleStub != null) {
                mWebSocketHandleStub.handleCloseInfo(webSocket, code, reason);
            }
            // isConnected is cleared on closed whether or not a stub exists, but it is not cleared
            // on closing.
            isConnected = false;
        }

        @Override
        public void preParseOnFailure(WebSocket webSocket, Throwable t, Response response) {
            if (mWebSocketHandleStub != null) {
                mWebSocketHandleStub.handleFailure(webSocket, t, response);
            }
            isConnected = false;
        }
    };

    private WebSocketClientWrapper() {
    }

    private static final class WebSocketClientWrapperHolder {
        private static final WebSocketClientWrapper INSTANCE = new WebSocketClientWrapper();
    }

    public static WebSocketClientWrapper getInstance() {
        return WebSocketClientWrapperHolder.INSTANCE;
    }

    /**
     * 初始化 OkhttpClient
     */
    public void initOkhttpClient(OkHttpClient client) {
        innerOkhttpClient = client;
    }

    /**
     * initListener builds the stub's task listeners; passing null just clears the stub.
     */
    public void setWebSocketHandleStub(AbstractWebSocketHandleStub webSocketHandleStub) {
        mWebSocketHandleStub = webSocketHandleStub;
        if (mWebSocketHandleStub != null) {
            mWebSocketHandleStub.initListener();
        }
    }

    public AbstractWebSocketHandleStub getWebSocketHandleStub() {
        return mWebSocketHandleStub;
    }

    public void connect(String url) {
        if (innerOkhttpClient == null) {
            throw new IllegalStateException("Not initialized OkhttpClient");
        }
        mWebSocketClient = new WebSocketClient(innerOkhttpClient, url, mWebSocketHandler);
        // With no stub the client is created but never connects, so isSocketExist stays false.
        if (null != mWebSocketHandleStub) {
            mWebSocketClient.connect();
        }
    }

    public boolean send(Object content) {
        GSLog.info(TAG + " " + "send: " + content);
        return mWebSocketClient.send(content);
    }

    public void disConnect() {
        if (mWebSocketClient != null) {
            mWebSocketClient.disConnect();
        }
        isConnected = false;

        // Both flags are cleared at once, before any close callback from the socket arrives.
        hasConnected = false;
    }

    public boolean isSocketExist() {
        // True once a socket object exists, even one that never opened or has already closed,
        // until disConnect drops it.
        return mWebSocketClient != null && mWebSocketClient.isSocketExist();
    }

    public boolean isConnected() {
        return isConnected;
    }

    public boolean hasConnected() {
        return hasConnected;
    }
}

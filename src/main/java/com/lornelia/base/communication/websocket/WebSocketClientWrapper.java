package com.lornelia.base.communication.websocket;

import c.ad;
import c.ah;
import c.y;

import com.lornelia.gamestream.core.utils.GSLog;

import d.f;

public class WebSocketClientWrapper {

    private static final String TAG = "WebSocket " +
            "ClientWrapper ";

    private WebSocketClient mWebSocketClient;

    private static boolean hasConnected = false;
    private boolean isConnected = false;

    private AbstractWebSocketHandleStub mWebSocketHandleStub;

    private y innerOkhttpClient;

    private WebSocketClient.WebSocketHandler mWebSocketHandler = new WebSocketClient.WebSocketHandler() {

        @Override
        public void preParseOnOpen(ah webSocket, ad response) {
            if (mWebSocketHandleStub != null) {
                mWebSocketHandleStub.handleConnect(webSocket, response);
                isConnected = true;
                hasConnected = true;
            }
        }

        @Override
        public void preParseOnMessage(ah webSocket, String text) {
            if (mWebSocketHandleStub != null) {
                mWebSocketHandleStub.handleMessage(webSocket, text);
            }
        }

        @Override
        public void preParseOnMessage(ah webSocket, f bytes) {
            if (mWebSocketHandleStub != null) {
                mWebSocketHandleStub.handleMessage(webSocket, bytes);
            }
        }

        @Override
        public void preParseOnClosing(ah webSocket, int code, String reason) {
            if (mWebSocketHandleStub != null) {
                mWebSocketHandleStub.handleCloseInfo(webSocket, code, reason);
            }
        }

        @Override
        public void preParseOnClosed(ah webSocket, int code, String reason) {
            if (mWebSocketHandleStub != null) {
                mWebSocketHandleStub.handleCloseInfo(webSocket, code, reason);
            }
            isConnected = false;
        }

        @Override
        public void preParseOnFailure(ah webSocket, Throwable t, ad response) {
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
    public void initOkhttpClient(y client) {
        innerOkhttpClient = client;
    }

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

        hasConnected = false;
    }

    public boolean isSocketExist() {
        return mWebSocketClient != null && mWebSocketClient.isSocketExist();
    }

    public boolean isConnected() {
        return isConnected;
    }

    public boolean hasConnected() {
        return hasConnected;
    }
}

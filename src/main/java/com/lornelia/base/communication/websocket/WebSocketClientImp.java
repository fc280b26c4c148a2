package com.lornelia.base.communication.websocket;

import c.ab;
import c.ad;
import c.ah;
import c.ai;
import c.y;

import com.lornelia.gamestream.core.utils.GSLog;

import d.f;

public class WebSocketClientImp implements IWebSocketClient {
    private static final String TAG = "WebSocketClientImp ";
    private WebSocketClient.WebSocketHandler mWebSocketHandler;
    private ai mWebSocketListener;
    private ah mWebSocket;
    private final y mClient;
    private ab.a_2 mRequestBuilder;
    private ReadyState mReadyState = ReadyState.CLOSED;

    public WebSocketClientImp(y client, WebSocketClient.WebSocketHandler handler) {
        mClient = client;
        mWebSocketHandler = handler;
    }

    public WebSocketClientImp resetRequestBuilder(ab.a_2 builder) {
        mRequestBuilder = builder;
        return this;
    }

    @Override
    public void connect(String url) {
        mWebSocketListener = new WebSocketListenerWrapper();

        if (mRequestBuilder == null) {
            mWebSocket = mClient.a(new ab.a_2().a(url).d(), mWebSocketListener);
        } else {
            ab request = mRequestBuilder.a(url).d();
            mWebSocket = mClient.a(request, mWebSocketListener);
        }
        // Mark CONNECTING
        mReadyState = ReadyState.CONNECTING;
    }

    @Override
    public void reconnect() {
        if (mReadyState == ReadyState.CLOSED) {
            mWebSocket = mClient.a(mWebSocket.a(), mWebSocketListener);
            // Mark CONNECTING
            mReadyState = ReadyState.CONNECTING;
        } else {
            GSLog.warning(TAG + "Cannot reconnect because status is error!");
        }
    }

    @Override
    public boolean closeBySelf() {
        // Prepare to close
        return null != mWebSocket && mWebSocket.a(1000, "Anormalclosure");
    }

    @Override
    public void cancel() {
        if (null != mWebSocket) {
            mWebSocket.c();
        }
    }

    @Override
    public boolean sendObject(Object content) {
        boolean isSent = true;
        if (content instanceof String) {
            isSent = (mWebSocket != null && mWebSocket.a((String) content));
        } else if (content instanceof f) {
            isSent = (mWebSocket != null && mWebSocket.a(((f) content)));
        } else {
            throw new IllegalArgumentException("OkhttpWebSocketClient can only send String or ByteString");
        }
        return isSent;
    }

    public ReadyState getReadyState() {
        return mReadyState;
    }

    public class WebSocketListenerWrapper extends ai {

        @Override
        public void onOpen(final ah webSocket, final ad response) {
            final StringBuilder messageBuilder = new StringBuilder();
            messageBuilder.append("WebSocketClientImp ")
                    .append("webSocket: onOpen")
                    .append(": ").append(response);
            GSLog.info(messageBuilder.toString());
            mWebSocket = webSocket;
            // Mark connected
            mReadyState = ReadyState.OPEN;
            mWebSocketHandler.preParseOnOpen(webSocket, response);
        }

        @Override
        public void onMessage(final ah webSocket, final f bytes) {
            GSLog.info(TAG + "webSocket: onMessage bytes: "
                    + bytes);
            mWebSocketHandler.preParseOnMessage(webSocket, bytes);
        }

        @Override
        public void onMessage(final ah webSocket, final String text) {

            GSLog.info(TAG + "webSocket: onMessage text: " + text);
            mWebSocketHandler.preParseOnMessage(webSocket, text);
        }

        @Override
        public void onClosing(final ah webSocket, final int code, final String reason) {
            GSLog.info(TAG + "webSocket: onClosing reason: " + reason);
            // Mark closing
            mReadyState = ReadyState.CLOSING;
            mWebSocketHandler.preParseOnClosing(webSocket, code, reason);
        }

        @Override
        public void onClosed(final ah webSocket, final int code, final String reason) {
            GSLog.info(TAG + "webSocket: onClosed reason: " + reason);
            // Mark closed
            mReadyState = ReadyState.CLOSED;
            mWebSocketHandler.preParseOnClosed(webSocket, code, reason);
        }

        @Override
        public void onFailure(ah webSocket, Throwable t, ad response) {
            mReadyState = ReadyState.CLOSED;
            mWebSocketHandler.preParseOnFailure(webSocket, t, response);
            final StringBuilder messageBuilder = new StringBuilder();
            final String message;
            if (null == t) {
                message = "";
            } else {
                message = " " + t.getMessage();
            }
            messageBuilder.append(TAG).append("webSocket: onFailure")
                    .append(" response: ").append(response)
                    .append(" message: ").append(message);
            GSLog.warning(messageBuilder.toString());
        }
    }


}

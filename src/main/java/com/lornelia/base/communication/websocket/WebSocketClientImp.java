/*
 * Wraps one OkHttp WebSocket. connect builds a request, from a preset builder if one was given,
 * and opens the socket with an inner listener. That listener keeps mReadyState in step with
 * OkHttp's callbacks and forwards each one to the WebSocketHandler. The state becomes CONNECTING
 * on connect or reconnect, OPEN in onOpen, CLOSING in onClosing, and CLOSED in onClosed or
 * onFailure. reconnect reuses the previous request and listener, so connect must have run before
 * it.
 */
package com.lornelia.base.communication.websocket;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.OkHttpClient;

import com.lornelia.gamestream.core.utils.GSLog;

import okio.ByteString;

public class WebSocketClientImp implements IWebSocketClient {
    private static final String TAG = "WebSocketClientImp ";
    private WebSocketClient.WebSocketHandler mWebSocketHandler;
    private WebSocketListener mWebSocketListener;
    private WebSocket mWebSocket;
    private final OkHttpClient mClient;
    private Request.Builder mRequestBuilder;
    /**
     * Starts CLOSED; it is written only by connect, reconnect and the listener callbacks.
     */
    private ReadyState mReadyState = ReadyState.CLOSED;

    public WebSocketClientImp(OkHttpClient client, WebSocketClient.WebSocketHandler handler) {
        mClient = client;
        mWebSocketHandler = handler;
    }

    /**
     * Takes effect only if set before connect, which sets the URL on this builder and so overrides
     * any URL already there.
     */
    public WebSocketClientImp resetRequestBuilder(Request.Builder builder) {
        mRequestBuilder = builder;
        return this;
    }

    @Override
    public void connect(String url) {
        // A new listener is made on every connect; reconnect reuses it.
        mWebSocketListener = new WebSocketListenerWrapper();

        if (mRequestBuilder == null) {
            mWebSocket = mClient.newWebSocket(new Request.Builder().url(url).build(), mWebSocketListener);
        } else {
            Request request = mRequestBuilder.url(url).build();
            mWebSocket = mClient.newWebSocket(request, mWebSocketListener);
        }
        // Mark CONNECTING
        mReadyState = ReadyState.CONNECTING;
    }

    @Override
    public void reconnect() {
        // Reconnecting is allowed only from CLOSED; any other state is just logged.
        if (mReadyState == ReadyState.CLOSED) {
            // Reuses the previous socket's request, so the URL and headers stay the same.
            mWebSocket = mClient.newWebSocket(mWebSocket.request(), mWebSocketListener);
            // Mark CONNECTING
            mReadyState = ReadyState.CONNECTING;
        } else {
            GSLog.warning(TAG + "Cannot reconnect because status is error!");
        }
    }

    @Override
    public boolean closeBySelf() {
        // Prepare to close
        return null != mWebSocket && mWebSocket.close(1000, "Anormalclosure");
    }

    @Override
    public void cancel() {
        if (null != mWebSocket) {
            // OkHttp's cancel drops the connection at once, without a close handshake.
            mWebSocket.cancel();
        }
    }

    @Override
    public boolean sendObject(Object content) {
        boolean isSent = true;
        // The type is checked before the null check, so an Integer throws even when there is no
        // socket; OkHttp's send returns false once the socket is closing or its queue is full.
        if (content instanceof String) {
            isSent = (mWebSocket != null && mWebSocket.send((String) content));
        } else if (content instanceof ByteString) {
            isSent = (mWebSocket != null && mWebSocket.send(((ByteString) content)));
        } else {
            throw new IllegalArgumentException("OkhttpWebSocketClient can only send String or ByteString");
        }
        return isSent;
    }

    public ReadyState getReadyState() {
        return mReadyState;
    }

    public class WebSocketListenerWrapper extends WebSocketListener {

        @Override
        public void onOpen(final WebSocket webSocket, final Response response) {
            final StringBuilder messageBuilder = new StringBuilder();
            messageBuilder.append("WebSocketClientImp ")
                    .append("webSocket: onOpen")
                    .append(": ").append(response);
            GSLog.info(messageBuilder.toString());
            // Keeps the socket given by the callback as the one used for sending and closing.
            mWebSocket = webSocket;
            // Mark connected
            mReadyState = ReadyState.OPEN;
            // The state is updated before forwarding, so the handler already sees OPEN.
            mWebSocketHandler.preParseOnOpen(webSocket, response);
        }

        @Override
        public void onMessage(final WebSocket webSocket, final ByteString bytes) {
            GSLog.info(TAG + "webSocket: onMessage bytes: "
                    + bytes);
            mWebSocketHandler.preParseOnMessage(webSocket, bytes);
        }

        @Override
        public void onMessage(final WebSocket webSocket, final String text) {

            GSLog.info(TAG + "webSocket: onMessage text: " + text);
            mWebSocketHandler.preParseOnMessage(webSocket, text);
        }

        @Override
        public void onClosing(final WebSocket webSocket, final int code, final String reason) {
            GSLog.info(TAG + "webSocket: onClosing reason: " + reason);
            // Mark closing
            mReadyState = ReadyState.CLOSING;
            mWebSocketHandler.preParseOnClosing(webSocket, code, reason);
        }

        @Override
        public void onClosed(final WebSocket webSocket, final int code, final String reason) {
            GSLog.info(TAG + "webSocket: onClosed reason: " + reason);
            // Mark closed
            mReadyState = ReadyState.CLOSED;
            mWebSocketHandler.preParseOnClosed(webSocket, code, reason);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            // The state is marked CLOSED and the handler told before the log line is built.
            mReadyState = ReadyState.CLOSED;
            mWebSocketHandler.preParseOnFailure(webSocket, t, response);
            final StringBuilder messageBuilder = new StringBuilder();
            final String message;
            // A null throwable adds nothing to the log text.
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

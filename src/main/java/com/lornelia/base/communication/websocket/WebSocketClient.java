/*
 * Holds a URL, an OkHttpClient and a WebSocketHandler; connect creates a new WebSocketClientImp
 * that reports events straight to that handler. disConnect closes and drops the current socket,
 * after which send returns false until connect runs again. ConnectFailCode supplies the integer
 * codes that AbstractWebSocketHandleStub maps to messages.
 */
package com.lornelia.base.communication.websocket;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.OkHttpClient;

import com.lornelia.gamestream.core.utils.GSLog;

import okio.ByteString;

import javax.net.ssl.TrustManager;

public class WebSocketClient {

    private static final String TAG = "WebSocketClient";

    private WebSocketClientImp mSocket;
    /**
     * Static, so a value set through setTrustManager is shared by every instance.
     */
    private static TrustManager[] sTrustManager;

    public static void setTrustManager(TrustManager[] trustManager) {
        sTrustManager = trustManager;
    }

    private final String mUrl;
    private final WebSocketHandler mWebSocketHandler;
    private OkHttpClient mOkhttpClient;

    /**
     * Receives every socket event as it is forwarded by WebSocketClientImp's listener.
     */
    public interface WebSocketHandler {
        void preParseOnOpen(WebSocket webSocket, Response response);

        void preParseOnMessage(WebSocket webSocket, ByteString content);

        void preParseOnMessage(WebSocket webSocket, String text);

        void preParseOnClosing(WebSocket webSocket, int code, String reason);

        void preParseOnClosed(WebSocket webSocket, int code, String reason);

        void preParseOnFailure(WebSocket webSocket, Throwable error, Response response);

    }

    public class ConnectFailCode {
        /**
         * connect uses NONE as its marker for no error.
         */
        public static final int NONE = 0;                         // UNKNOW BUT CONNECT FAIL
        public static final int RECEIVE_NO_REPLAY_FROM_SERVER = 1;// RECEIVE NO REPLAY FROM SERVER
        public static final int BAD_HEADER = 2;                   // Bad header
        public static final int NO_HEADER = 3;                    // No header
        public static final int EOF_EXCEPTION = 4;                // EOF Exception
        public static final int SSL_EXCEPTION = 5;                // SSL Exception
        public static final int SOCKET_TIME_OUT = 6;              // Socket Timeout
        public static final int HTTP_STATUS_ERROR = 7;            // Http Status Error
        public static final int UNKNOWN = 9;                      // Unknown
        public static final int CLOSE_BY_SELF = 8;                // ClOSE BY SELF
        public static final int CONNECTION_REFUSE = 744;          // Connection refused
        public static final int EXIST_CONNECTION = 747;           // The connection has been established
        public static final int LOGIN_FAIL = 751;                 // Login Fail
    }

    public WebSocketClient(OkHttpClient okHttpClient, String url, WebSocketHandler handler) {
        this.mOkhttpClient = okHttpClient;
        mUrl = url;
        mWebSocketHandler = handler;
    }

    public WebSocketHandler getListener() {
        return mWebSocketHandler;
    }

    /**
     * Exceptions thrown while creating or starting the socket are reported at once through
     * preParseOnFailure, with null socket and response; later failures come through the OkHttp
     * listener.
     */
    public void connect() {
        int errorCode = ConnectFailCode.NONE;
        Throwable connectException = null;
        try {
            mSocket = new WebSocketClientImp(mOkhttpClient, mWebSocketHandler);
            mSocket.connect(mUrl);
        } catch (Exception e) {
            errorCode = ConnectFailCode.UNKNOWN;
            connectException = new Throwable(e);
        }
        if (errorCode != ConnectFailCode.NONE) {
            mWebSocketHandler.preParseOnFailure(null, connectException, null);
        }
    }

    public void disConnect() {
        if (mSocket != null) {
            // OkHttp's close only starts the close handshake, so closing and closed callbacks may
            // still arrive after mSocket is set to null.
            mSocket.closeBySelf();
            mSocket = null;
        }
    }

    public boolean isSocketExist() {
        return (mSocket != null);
    }


    /**
     * Returns false when there is no socket; content that is neither String nor ByteString makes
     * sendObject throw IllegalArgumentException.
     */
    public boolean send(Object content) {
        boolean isSent = true;
        if (mSocket != null) {
            isSent = mSocket.sendObject(content);
        } else {
            GSLog.info("WebSocketClientSocket not connected");
            isSent = false;
        }
        return isSent;
    }

}

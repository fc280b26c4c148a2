package com.lornelia.base.communication.websocket;

/**
 * A websocket connection that can be opened, reopened, closed and written to.
 */
public interface IWebSocketClient {

    /**
     * Opens a connection to the url.
     */
    void connect(String url);

    /**
     * Opens the last connection's request again once it is closed.
     */
    void reconnect();

    /**
     * Starts a normal close of the connection.
     *
     * @return true if the close was started
     */
    boolean closeBySelf();

    /**
     * Drops the connection at once.
     */
    void cancel();

    /**
     * Sends a text or binary message.
     *
     * @return true if the message was queued
     */
    boolean sendObject(Object content);
}

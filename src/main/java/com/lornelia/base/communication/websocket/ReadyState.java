package com.lornelia.base.communication.websocket;

/**
 * State of a websocket connection.
 */
public enum ReadyState {
    /**
     * Listed in the order a single connection passes through them.
     */
    CONNECTING,
    OPEN,
    CLOSING,
    CLOSED
}

package com.lornelia.gamestream.core.io.im;

/**
 * A message pushed over the websocket and forwarded to the stream; only its payload is read.
 */
public class BaseIMRes<T> {
    /**
     * Null until filled; there is no setter.
     */
    private T data;

    public T getData() {
        return data;
    }
}

package com.lornelia.gamestream.core.io;

/**
 * Base of the stream side's *Res replies: a success flag, a message and the payload.
 */
public class ResponseBean<T> {
    /**
     * There are no setters. Until filled, success is false, and msg and data are null.
     */
    private boolean success;
    private String msg;
    private T data;

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}

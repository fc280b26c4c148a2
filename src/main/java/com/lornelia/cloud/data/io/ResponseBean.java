package com.lornelia.cloud.data.io;

/**
 * Base of the *Res replies: a success flag, a numeric code, a message and the payload.
 */
public class ResponseBean<T> {
    /**
     * There are no setters; the fields are filled from the reply JSON by name, so renaming one
     * breaks the mapping.
     */
    private boolean success;
    private int code;
    private String msg;
    private T data;

    public boolean isSuccess() {
        return success;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}

package com.lornelia.cloud.mode;

/**
 * Common reply envelope of the app's own servers: a success flag, a numeric status, a message, an
 * optional display hint and the payload. isSuccess reads the success flag only; several callers
 * check status codes (100, 101, 10003 ...) on top of it.
 */
public class ApiResponse<T> {
    private boolean success;
    private int status;
    private String msg;
    /**
     * How the message should be presented; "box" asks for a dialog instead of a toast.
     */
    private String show;
    private T data;

    public boolean isSuccess() {
        return success;
    }

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Null when the reply has no hint, so compare as "box".equals(getShow()) to stay null-safe.
     */
    public String getShow() {
        return show;
    }

    public T getData() {
        return data;
    }
}

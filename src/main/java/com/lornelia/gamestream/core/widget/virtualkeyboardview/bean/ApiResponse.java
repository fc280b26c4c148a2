package com.lornelia.gamestream.core.widget.virtualkeyboardview.bean;

/**
 * Decrypted reply of the keyboard service: a success flag, a numeric status, a message and the
 * payload.
 */
public class ApiResponse<T> {
    /**
     * Filled by parsing the decrypted text, never set in code. Field names follow the reply's
     * keys.
     */
    private boolean success;
    private int status;
    private String msg;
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

    public T getData() {
        return data;
    }
}

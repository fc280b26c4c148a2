package com.lornelia.cloud.bean;

/**
 * Reply that carries no payload: a success flag, a numeric status and a message.
 */
public class SimpleResult {
    private boolean success;
    /**
     * success and status are separate fields. An absent key leaves false, 0 or null.
     */
    private int status;
    private String msg;

    public boolean isSuccess() {
        return success;
    }

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}

package com.lornelia.cloud.bean;

/**
 * Reply of the message centre list: a success flag and a message.
 */
public class MessageBean {
    /**
     * An absent key leaves this false, so read msg as well.
     */
    private boolean success;
    private String msg;

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }
}

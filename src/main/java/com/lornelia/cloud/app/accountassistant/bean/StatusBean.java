package com.lornelia.cloud.app.accountassistant.bean;

/**
 * Login state of a game account, passed on to GameAccountCallback.onAccountInfo.
 */
public class StatusBean {
    /**
     * Its meaning is left to the callback that receives it.
     */
    private int status;

    public int getStatus() {
        return status;
    }
}

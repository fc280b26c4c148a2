package com.lornelia.cloud.data.io.accountbinding;

/**
 * Decrypted reply of binding or unbinding a QQ or WeChat account. Only status 10000 means the
 * binding changed.
 */
public class AccountBindingRes {
    /**
     * This is not a ResponseBean, because the reply's field is status, not code.
     */
    private boolean success;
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

/*
 * Keeps errcode as a String, so callers compare it as text rather than as a number.
 */
package com.lornelia.cloud.data.io.login;

/**
 * WeChat API error reply.
 */
public class WechatErrorRes {
    private String errcode;
    private String errmsg;

    public String getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }
}

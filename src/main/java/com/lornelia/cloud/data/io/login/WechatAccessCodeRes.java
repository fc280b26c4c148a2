/*
 * Read-only holder with no setters or constructor, so both fields stay null unless parsing fills
 * them.
 */
package com.lornelia.cloud.data.io.login;

/**
 * WeChat OAuth access token reply.
 */
public class WechatAccessCodeRes {
    private String access_token;
    private String openid;

    public String getAccess_token() {
        return access_token;
    }

    public String getOpenid() {
        return openid;
    }
}

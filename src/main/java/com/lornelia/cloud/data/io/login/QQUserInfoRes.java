package com.lornelia.cloud.data.io.login;

/**
 * QQ login result as the QQ SDK returns it.
 */
public class QQUserInfoRes {
    private String openid;
    private String access_token;
    /**
     * expires_in is kept as the SDK's text; convert it before doing arithmetic with it.
     */
    private String expires_in;

    public String getOpenid() {
        return openid;
    }

    public String getAccess_token() {
        return access_token;
    }

    public String getExpires_in() {
        return expires_in;
    }
}

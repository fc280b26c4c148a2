package com.lornelia.cloud.bean;

/**
 * Payload of the business login check: token is kept for later calls, auth and saltkey become the
 * web login cookies.
 */
public class CheckLoginBean {
    private String token;
    /**
     * auth and saltkey go into cookies as sent, and the web login needs both.
     */
    private String auth;
    private String saltkey;

    public String getToken() {
        return token;
    }

    public String getAuth() {
        return auth;
    }

    public String getSaltkey() {
        return saltkey;
    }
}

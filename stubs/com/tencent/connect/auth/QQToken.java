// Stand-in for the QQ open SDK's session token (com.tencent.connect.auth.QQToken).
package com.tencent.connect.auth;

/**
 * The QQ session: access token, its expiry time and the user's openid.
 */
public class QQToken {

    private String accessToken;
    private String openId;
    /** Wall-clock time (ms) after which the access token is no longer valid; 0 while none is set. */
    private long expiresAt;

    /**
     * @param expiresIn lifetime in seconds, as QQ sends it (a decimal string)
     */
    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
        long seconds;
        try {
            seconds = Long.parseLong(expiresIn.trim());
        } catch (RuntimeException e) {
            seconds = 0;
        }
        this.expiresAt = System.currentTimeMillis() + seconds * 1000L;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    /**
     * @return true while an access token and an openid are set and the token has not expired
     */
    public boolean isSessionValid() {
        return accessToken != null && !accessToken.isEmpty()
                && openId != null && !openId.isEmpty()
                && System.currentTimeMillis() < expiresAt;
    }
}

package com.lornelia.cloud.data.io.login;

/**
 * WeChat user profile reply; unionid identifies the user to the app's server.
 */
public class WechatUserInfoRes {
    /**
     * Only unionid and nickname are mapped; the rest of the profile is dropped.
     */
    private String unionid;
    private String nickname;

    public String getUnionid() {
        return unionid;
    }

    public String getNickname() {
        return nickname;
    }
}

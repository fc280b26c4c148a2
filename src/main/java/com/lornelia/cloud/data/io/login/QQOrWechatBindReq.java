package com.lornelia.cloud.data.io.login;

/**
 * Binding request for a QQ or WeChat account, sent as JSON. platform is 3 for QQ and 4 for WeChat;
 * userInfo is the platform's profile as JSON text.
 */
public class QQOrWechatBindReq {
    private String openid;
    /**
     * This is an int here but a String in QQOrWechatLoginReq, so the two serialize differently: 3
     * against "3".
     */
    private int platform;
    private String userInfo;

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public void setUserInfo(String userInfo) {
        this.userInfo = userInfo;
    }
}

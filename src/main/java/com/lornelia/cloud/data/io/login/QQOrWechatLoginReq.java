package com.lornelia.cloud.data.io.login;

/**
 * Login request for a QQ or WeChat account together with the phone to bind and its verification
 * code, sent as JSON.
 */
public class QQOrWechatLoginReq {
    private String mobile;
    private String openid;
    /**
     * This is a String, unlike the int in QQOrWechatBindReq, so the JSON carries "3" or "4" as
     * text.
     */
    private String platform;
    private String yzm_code;
    /**
     * userInfo is JSON text inside JSON, so it is sent as an escaped string, not as a nested
     * object.
     */
    private String userInfo;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setYzm_code(String yzm_code) {
        this.yzm_code = yzm_code;
    }

    public void setUserInfo(String userInfo) {
        this.userInfo = userInfo;
    }
}

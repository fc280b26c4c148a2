/*
 * Holds the mobile number and yzm_code used for login; both are plain strings that start as null.
 */
package com.lornelia.cloud.data.io.login;

public class LoginUserData {
    private String mobile;
    private String yzm_code;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getYzm_code() {
        return yzm_code;
    }

    public void setYzm_code(String yzm_code) {
        this.yzm_code = yzm_code;
    }

}

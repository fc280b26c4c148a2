package com.lornelia.cloud.data.io.login;

/**
 * The "data" field of a carrier one-key login, sent as JSON: the carrier's access code and the
 * mobile number.
 */
public class AlicomLoginParams {
    /**
     * The field names are the JSON keys of the login. There are no getters, because the object is
     * only serialized.
     */
    private String accessCode;
    private String mobile;

    public void setAccessCode(String accessCode) {
        this.accessCode = accessCode;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}

package com.lornelia.cloud.data.io.login;

import com.lornelia.cloud.data.io.ResponseBean;

/**
 * Reply of the login controller (one-key, code and third-party login). Code 10000 means logged in,
 * 10001 that the third-party account has no phone bound yet.
 */
public class OneKeyLoginRes extends ResponseBean<OneKeyLoginRes.OneKeyLoginResponse> {
    /**
     * The account to log in with by password.
     */
    public static class OneKeyLoginResponse {
        /**
         * mobile and pwd are the JSON keys; pwd is the password for that account, as the server
         * sends it.
         */
        private String mobile;
        private String pwd;

        public String getMobile() {
            return mobile;
        }

        public String getPwd() {
            return pwd;
        }
    }
}

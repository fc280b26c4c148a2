package com.lornelia.cloud.data.io.accountbinding;

import com.lornelia.cloud.data.io.ResponseBean;

/**
 * Reply of the account binding page's user lookup.
 */
public class UserInfoRes extends ResponseBean<UserInfoRes.UserInfoResponse> {
    /**
     * The bound phone number and, per platform, whether it is bound (1) and the nickname there.
     */
    public static class UserInfoResponse {
        private String phone;
        /**
         * The snake_case names are the reply's JSON keys; keep them when renaming the getters.
         */
        private int qq_bind;
        private String qq_nickname;
        private int wx_bind;
        private String wx_nickname;

        public String getPhone() {
            return phone;
        }

        public int getQq_bind() {
            return qq_bind;
        }

        public String getQq_nickname() {
            return qq_nickname;
        }

        public int getWx_bind() {
            return wx_bind;
        }

        public String getWx_nickname() {
            return wx_nickname;
        }
    }
}

package com.lornelia.cloud.bean;

import com.lornelia.cloud.mode.ApiResponse;

/**
 * Reply of the visitor account creation; data.uname is the visitor's account name.
 */
public class TouristsAccount extends ApiResponse<TouristsAccount.DataBean> {
    public static class DataBean {
        /**
         * Null when the reply has no data.
         */
        private String uname;

        public String getUname() {
            return uname;
        }
    }
}

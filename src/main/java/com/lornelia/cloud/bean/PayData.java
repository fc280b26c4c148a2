package com.lornelia.cloud.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the pay request (dealControl.php, event "pay"): the order the server made and what the
 * payment channel needs to pay it.
 */
public class PayData {
    /**
     * Check this before data, which is null when the server sent none.
     */
    private boolean success;
    private Order data;

    public boolean isSuccess() {
        return success;
    }

    public Order getData() {
        return data;
    }

    /**
     * The order, signed by the server for its channel: WeChat reads appid, partnerid, prepayid,
     * package, noncestr, timestamp and sign; the QQ wallet the same as its app id, bargainor id,
     * token id, nonce, time stamp and sig; Alipay the order string order_info.
     */
    public static class Order {
        private String order_id;
        private String appid;
        private String partnerid;
        private String prepayid;
        /**
         * The JSON key is "package", which is a Java keyword. The annotation maps it to this
         * field.
         */
        @SerializedName("package")
        private String packageValue;
        private String noncestr;
        /**
         * Kept as text and passed on exactly as received, because the sign covers these values.
         * Converting the timestamp to a number could change the text and fail the check.
         */
        private String timestamp;
        private String sign;
        /**
         * Only Alipay reads this field. For the other channels it may be null, and for Alipay the
         * WeChat and QQ fields may be.
         */
        private String order_info;

        public String getOrder_id() {
            return order_id;
        }

        public String getAppid() {
            return appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getPackageValue() {
            return packageValue;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getSign() {
            return sign;
        }

        public String getOrder_info() {
            return order_info;
        }
    }
}

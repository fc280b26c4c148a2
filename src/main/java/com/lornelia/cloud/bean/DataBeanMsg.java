package com.lornelia.cloud.bean;

/**
 * Websocket push whose msgid sits beside the payload, such as "newUserCoupon".
 */
public class DataBeanMsg<T> {
    private String msgid;
    /**
     * Gson needs the full generic type, such as a TypeToken. Without it, data parses as a map
     * instead of T.
     */
    private T data;

    public String getMsgid() {
        return msgid;
    }

    public T getData() {
        return data;
    }

    /**
     * Coupon picture shown to a new user, and the hint shown when it is tapped or closed.
     */
    public static class NewUserCoupon {
        private String layerPic;
        /**
         * The same hint serves both the tap and the close.
         */
        private String hintMsg;

        public String getLayerPic() {
            return layerPic;
        }

        public String getHintMsg() {
            return hintMsg;
        }
    }
}

package com.lornelia.cloud.bean;

/**
 * Websocket push "benefits": the server confirms it by msgid, and adv_image is the picture the home
 * page shows next.
 */
public class BenefitsBean {
    /**
     * Send msgid back unchanged so the server can match the confirmation.
     */
    private String msgid;
    /**
     * Null when the push has no data object, so check it before reading adv_image.
     */
    private DataBean data;

    public String getMsgid() {
        return msgid;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String adv_image;

        public String getAdv_image() {
            return adv_image;
        }
    }
}

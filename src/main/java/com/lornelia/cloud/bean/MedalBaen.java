package com.lornelia.cloud.bean;

/**
 * Websocket push "homeplay": the server confirms it by msgid, and pic_url is the medal picture the
 * home page shows next.
 */
public class MedalBaen {
    /**
     * Send msgid back unchanged so the server can match the confirmation.
     */
    private String msgid;
    /**
     * Null when the push has no data object, so check it before reading pic_url.
     */
    private DataBean data;

    public String getMsgid() {
        return msgid;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String pic_url;

        public String getPic_url() {
            return pic_url;
        }
    }
}

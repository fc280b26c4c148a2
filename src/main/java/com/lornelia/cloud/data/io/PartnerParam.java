/*
 * Holds the partner code, appkey and channel code as mutable strings; each field starts as an
 * empty string, not null, so the getters return non-null values unless a setter stores null.
 */
package com.lornelia.cloud.data.io;

public class PartnerParam {
    private String partner_code = "";
    private String appkey = "";
    private String channel_code = "";

    public String getPartner_code() {
        return partner_code;
    }

    public void setPartner_code(String partner_code) {
        this.partner_code = partner_code;
    }

    public String getAppkey() {
        return appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public String getChannel_code() {
        return channel_code;
    }

    public void setChannel_code(String channel_code) {
        this.channel_code = channel_code;
    }
}

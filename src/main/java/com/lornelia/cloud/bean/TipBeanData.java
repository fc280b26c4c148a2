package com.lornelia.cloud.bean;

/**
 * Payload of a tip before connecting: the page to open (title and url) and whether the user is a
 * member (vip_status 1) or not (0).
 */
public class TipBeanData {
    private String title;
    private String url;
    /**
     * An int, so a missing key reads as 0, the same as not a member.
     */
    private int vip_status;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public int getVip_status() {
        return vip_status;
    }
}

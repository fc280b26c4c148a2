/*
 * Mutable holder for three string values, appKey, partnalId and channelId, read and written
 * through plain getters and setters; nothing is checked, so each value stays null until its setter
 * runs.
 */
package com.lornelia.cloud.bean;

public class PartnerData {

    private String appKey;
    private String partnalId;
    private String channelId;

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getPartnalId() {
        return partnalId;
    }

    public void setPartnalId(String partnalId) {
        this.partnalId = partnalId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }
}

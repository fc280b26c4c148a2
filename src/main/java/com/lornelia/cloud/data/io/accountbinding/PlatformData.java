package com.lornelia.cloud.data.io.accountbinding;

/**
 * The "data" field of an unbind request, sent as JSON.
 */
public class PlatformData {
    /**
     * The field name is the JSON key, so it must stay platform.
     */
    private String platform;

    public void setPlatform(String platform) {
        this.platform = platform;
    }
}

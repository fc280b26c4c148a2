package com.lornelia.cloud.bean;

/**
 * Reply carrying the user's settings.
 */
public class UserSettingInfo {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * The settings.
     */
    public static class DataBean {
    }
}

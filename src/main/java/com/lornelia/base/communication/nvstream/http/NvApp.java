package com.lornelia.base.communication.nvstream.http;

/**
 * The app a stream session runs: its display name (shown for the LAUNCH_APP stage) and id.
 */
public class NvApp {

    private final String appName;
    private final int appId;

    /**
     * Id 0 stands for an app known only by its name.
     */
    public NvApp(String appName) {
        this(appName, 0);
    }

    public NvApp(String appName, int appId) {
        this.appName = appName;
        this.appId = appId;
    }

    public String getAppName() {
        return appName;
    }
}

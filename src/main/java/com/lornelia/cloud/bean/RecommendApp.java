package com.lornelia.cloud.bean;

import java.util.List;

/**
 * Recommended apps of the about page. success is the text "success" when the call worked, and
 * status 100 means data holds the list.
 */
public class RecommendApp {
    /**
     * A String, not a boolean, so compare it with "success".
     */
    private String success;
    private int status;
    /**
     * Read the list only when status is 100. Otherwise it may be null.
     */
    private List<AppInfo> data;

    public String getSuccess() {
        return success;
    }

    public int getStatus() {
        return status;
    }

    public List<AppInfo> getData() {
        return data;
    }
}

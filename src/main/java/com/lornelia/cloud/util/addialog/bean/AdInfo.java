package com.lornelia.cloud.util.addialog.bean;

/**
 * One page of the ad dialog: its title, the page a tap opens, the picture, and whether the user
 * tapped it (reported with the ad clicks).
 */
public class AdInfo {
    private String title;
    private String url;
    private String activityImg;
    /**
     * Starts false; AdDialog only ever sets it to true, so it records whether any tap happened.
     */
    private boolean clicked;

    public AdInfo() {
    }

    /**
     * clicked starts false here too.
     */
    public AdInfo(String title, String url, String activityImg) {
        this.title = title;
        this.url = url;
        this.activityImg = activityImg;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getActivityImg() {
        return activityImg;
    }

    public void setActivityImg(String activityImg) {
        this.activityImg = activityImg;
    }

    public boolean isClicked() {
        return clicked;
    }

    public void setClicked(boolean clicked) {
        this.clicked = clicked;
    }
}

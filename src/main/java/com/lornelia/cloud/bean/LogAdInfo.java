/*
 * Carries one ad click for logging (click type, title, user name and url), filled in by the
 * constructor and changeable through setters.
 */
package com.lornelia.cloud.bean;

public class LogAdInfo {
    /**
     * click_type is an int here while BannerInfo and Found keep click codes as Strings, so a code
     * such as "2" must be parsed before building this object.
     */
    private int click_type;
    private String pic_title;
    private String username;
    private String clickUrl;

    public LogAdInfo(int click_type, String pic_title, String username, String clickUrl) {
        this.click_type = click_type;
        this.pic_title = pic_title;
        this.username = username;
        this.clickUrl = clickUrl;
    }

    public int getClick_type() {
        return click_type;
    }

    public void setClick_type(int click_type) {
        this.click_type = click_type;
    }

    public String getPic_title() {
        return pic_title;
    }

    public void setPic_title(String pic_title) {
        this.pic_title = pic_title;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }
}

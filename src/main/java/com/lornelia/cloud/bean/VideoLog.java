/*
 * Carries one video-click record: the user name, the video's title and position, and the URL that
 * was clicked, all held as strings.
 */
package com.lornelia.cloud.bean;

public class VideoLog {

    private String username;
    private String video_title;
    private String video_pos;
    private String clickUrl;

    /**
     * All four fields are set here at once; this is the only constructor, so a record cannot be
     * built without passing each value.
     */
    public VideoLog(String username, String video_title, String video_pos, String clickUrl) {
        this.username = username;
        this.video_title = video_title;
        this.video_pos = video_pos;
        this.clickUrl = clickUrl;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getVideo_title() {
        return video_title;
    }

    public void setVideo_title(String video_title) {
        this.video_title = video_title;
    }

    public String getVideo_pos() {
        return video_pos;
    }

    public void setVideo_pos(String video_pos) {
        this.video_pos = video_pos;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }
}

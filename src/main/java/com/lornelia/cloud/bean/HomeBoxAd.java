/*
 * Holds the texts, image and jump url of an activity box plus its display settings, all as plain
 * fields with no checks.
 */
package com.lornelia.cloud.bean;

/**
 * 活动
 **/
public class HomeBoxAd {
    /**
     * pic_title  标题
     * pic_desc  描述
     * pic_button  按钮文字
     * picture_url 图片地址
     * clickUrl 跳转url
     */


    private String pic_title;
    private String pic_desc;
    private String picture_url;
    private String pic_button;
    private String clickUrl;

    public String getPic_title() {
        return pic_title;
    }

    public void setPic_title(String pic_title) {
        this.pic_title = pic_title;
    }

    public String getPic_desc() {
        return pic_desc;
    }

    public void setPic_desc(String pic_desc) {
        this.pic_desc = pic_desc;
    }

    public String getPicture_url() {
        return picture_url;
    }

    public void setPicture_url(String picture_url) {
        this.picture_url = picture_url;
    }

    public String getPic_button() {
        return pic_button;
    }

    public void setPic_button(String pic_button) {
        this.pic_button = pic_button;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public int getDisplayrange() {
        return displayrange;
    }

    public void setDisplayrange(int displayrange) {
        this.displayrange = displayrange;
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }




    /**
     * 当天展示标识
     */
    private String showedTime;

    /**
     * showedTime is a String rather than a date type, so whoever sets it chooses the format, and
     * any same-day comparison must use that same format.
     */
    public String getShowedTime() {
        return showedTime;
    }

    public void setShowedTime(String showedTime) {
        this.showedTime = showedTime;
    }



    /**
     * displayrange and frequency are ints that read 0 when never set; only their getters and
     * setters touch them here.
     */
    private int displayrange;
    private int frequency;

}

/*
 * Holds the text, image and two buttons of a popup announcement as a plain mutable bean with no
 * validation. Every String starts null and the share flag starts false. Each button pairs a label
 * with a jump type and a subject. The type codes in the field comments are the same strings as
 * BannerInfo's CLICK_TYPE_* constants, so callers can compare one against the other with equals.
 */
package com.lornelia.cloud.bean;

public class AnnouncementInfo{
    /**
     * 弹窗标题
     */
    private String title;
    /**
     * 弹窗内容
     */
    private String content;
    /**
     * 弹窗图片url
     */
    private String imageUrl;
    /**
     * 取消按钮显示内容
     */
    private String actionCancelStr;
    /**
     * 点击取消按钮跳转的类型(参考首页轮播图点击后统计类型 0=不跳转，1=链接，2=运营活动，3=下载类，4=弹框图片点击)
     */
    private String clickActionCancelType;
    /**
     * 取消按钮对应链接或者是活动名(参考首页轮播图点击后统计链接内容)
     */
    private String clickActionCancelSubject;
    /**
     * 确定按钮显示内容
     */
    private String actionOkStr;
    /**
     * 点击确定按钮跳转的类型(参考首页轮播图点击后统计类型 0=不跳转，1=链接，2=运营活动，3=下载类，4=弹框图片点击)
     */
    private String clickActionOkType;
    /**
     * 确定按钮对应链接或者是活动名(参考首页轮播图点击后统计链接内容)
     */
    private String clickActionOkSubject;
    /**
     * 是否为分享公告
     */
    private boolean isShare;


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getActionCancelStr() {
        return actionCancelStr;
    }

    public void setActionCancelStr(String actionCancelStr) {
        this.actionCancelStr = actionCancelStr;
    }

    /**
     * Type codes are held as strings, so compare them with equals against "0" to "4" rather than
     * parsing them; the value is null when never set.
     */
    public String getClickActionCancelType() {
        return clickActionCancelType;
    }

    public void setClickActionCancelType(String clickActionCancelType) {
        this.clickActionCancelType = clickActionCancelType;
    }

    public String getActionOkStr() {
        return actionOkStr;
    }

    public void setActionOkStr(String actionOkStr) {
        this.actionOkStr = actionOkStr;
    }

    public String getClickActionOkType() {
        return clickActionOkType;
    }

    public void setClickActionOkType(String clickActionOkType) {
        this.clickActionOkType = clickActionOkType;
    }

    public String getClickActionCancelSubject() {
        return clickActionCancelSubject;
    }

    public void setClickActionCancelSubject(String clickActionCancelSubject) {
        this.clickActionCancelSubject = clickActionCancelSubject;
    }

    public String getClickActionOkSubject() {
        return clickActionOkSubject;
    }

    public void setClickActionOkSubject(String clickActionOkSubject) {
        this.clickActionOkSubject = clickActionOkSubject;
    }

    /**
     * The getter is named isShare and the setter setShare, so bean-style tools see a property
     * called share while the field itself is named isShare.
     */
    public boolean isShare() {
        return isShare;
    }

    public void setShare(boolean share) {
        isShare = share;
    }
}

/*
 * Describes a banner response whose payload is a list of BannerInfoDetial entries. Each entry
 * carries a title, an image, a click behaviour, a display rule and an optional nested Bulletin
 * popup. The string constants give the values that click_type and show_rule are compared against,
 * so the codes stay strings throughout. AdEvent is a separate holder of three lists and is not
 * referenced by the other nested types here.
 */
package com.lornelia.cloud.bean;

import com.lornelia.gamestream.core.io.ResponseBean;

import java.util.List;

/**
 * The type argument fixes the payload of the inherited ResponseBean as a list of BannerInfoDetial;
 * the nested classes are static, so they can be created without an enclosing BannerInfo.
 */
public class BannerInfo extends ResponseBean<List<BannerInfo.BannerInfoDetial>> {

    /**
     *  常量
     */
    public static final String CLICK_TYPE_NONE = "0";
    /**
     * These codes match the click_type field comment, where "4" means showing a popup, which is
     * what the bulletin field holds.
     */
    public static final String CLICK_TYPE_WEB_PAGE = "1";
    public static final String CLICK_TYPE_ACTIVITY = "2";
    public static final String CLICK_TYPE_DOWNLOAD = "3";
    public static final String CLICK_TYPE_ANNOUNCEMENT = "4";

    /**
     * Values for show_rule; because they are Strings, compare them with equals, since == on a
     * string read from elsewhere compares identity.
     */
    public static final String SHOW_RULE_EACH = "1";
    public static final String SHOW_RULE_EVERY_DAY = "2";
    public static final String SHOW_RULE_FIRST = "3";


    /**
     * Every field except visual_group is a String, including show_time and is_share, so numeric or
     * boolean use needs parsing; visual_group is an int and reads 0 when never set.
     */
    public static class BannerInfoDetial{
        /**
         * 标题
         */
        private String title;
        /**
         * 公告图片
         */
        private String ad_image;
        /**
         * 点击类型(0: 不跳转； 1：跳转链接;  2:跳转活动；  3：跳转下载；   4：显示弹窗)
         */
        private String click_type;
        /**
         * 点击地址
         */
        private String click_url;

        /**
         * 显示策略
         */
        private String show_rule;
        /**
         * 是否分享
         */
        private String is_share;
        /**
         * 首页显示时长
         */
        private String show_time;
        /**
         * 显示分组
         */
        private int visual_group;
        /**
         * 弹窗广告
         */
        private Bulletin bulletin;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getAd_image() {
            return ad_image;
        }

        public void setAd_image(String ad_image) {
            this.ad_image = ad_image;
        }

        public String getClick_type() {
            return click_type;
        }

        public void setClick_type(String click_type) {
            this.click_type = click_type;
        }

        public String getClick_url() {
            return click_url;
        }

        public void setClick_url(String click_url) {
            this.click_url = click_url;
        }

        public String getShow_rule() {
            return show_rule;
        }

        public void setShow_rule(String show_rule) {
            this.show_rule = show_rule;
        }

        /**
         * is_share is a String here while AnnouncementInfo keeps isShare as a boolean, so copying
         * one into the other needs an explicit conversion.
         */
        public String getIs_share() {
            return is_share;
        }

        public void setIs_share(String is_share) {
            this.is_share = is_share;
        }

        public String getShow_time() {
            return show_time;
        }

        public void setShow_time(String show_time) {
            this.show_time = show_time;
        }

        public int getVisual_group() {
            return visual_group;
        }

        public void setVisual_group(int visual_group) {
            this.visual_group = visual_group;
        }

        /**
         * Null when never set, so callers must check it before reading any popup field.
         */
        public Bulletin getBulletin() {
            return bulletin;
        }

        public void setBulletin(Bulletin bulletin) {
            this.bulletin = bulletin;
        }
    }

    /**
     * Popup payload whose ad_event is held as a single String, unlike the lists in AdEvent.
     */
    public static class Bulletin{
        /**
         * 弹窗标题
         */
        private String ad_title;
        /**
         * 弹窗图片
         */
        private String ad_image;
        /**
         * 内容
         */
        private String ad_content;
        /**
         * 事件  -->用于上报
         */
        private String ad_event;

        public String getAd_title() {
            return ad_title;
        }

        public void setAd_title(String ad_title) {
            this.ad_title = ad_title;
        }

        public String getAd_image() {
            return ad_image;
        }

        public void setAd_image(String ad_image) {
            this.ad_image = ad_image;
        }

        public String getAd_content() {
            return ad_content;
        }

        public void setAd_content(String ad_content) {
            this.ad_content = ad_content;
        }

        public String getAd_event() {
            return ad_event;
        }

        public void setAd_event(String ad_event) {
            this.ad_event = ad_event;
        }
    }

    /**
     * Three independent lists; nothing here keeps their lengths equal, so code that reads the same
     * index from click_name, click_type and click_url must check each size, and each list is null
     * until set.
     */
    public static class AdEvent{

        /**
         * 按钮名称
         */
        private List<String> click_name;
        /**
         * 类型(0=不跳转，1=链接，2=运营活动，3=下载类，4=弹框图片点击)
         */
        private List<String> click_type;
        /**
         * 链接
         */
        private List<String> click_url;

        public List<String> getClick_name() {
            return click_name;
        }

        public void setClick_name(List<String> click_name) {
            this.click_name = click_name;
        }

        public List<String> getClick_type() {
            return click_type;
        }

        public void setClick_type(List<String> click_type) {
            this.click_type = click_type;
        }

        public List<String> getClick_url() {
            return click_url;
        }

        public void setClick_url(List<String> click_url) {
            this.click_url = click_url;
        }
    }
}

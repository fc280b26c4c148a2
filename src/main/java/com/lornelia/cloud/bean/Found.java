/*
 * Describes a clickable item with a name, picture, click behaviour and video details, where
 * clickType uses the same "0" to "4" string codes as BannerInfo's CLICK_TYPE_* constants. The
 * video duration lives one level down in ExtraConfigureBean rather than on the item itself.
 */
package com.lornelia.cloud.bean;

public class Found {
    /**
     * name : 名称
     * video_title : 视频标题
     * video_pos : 视频角标
     * clickType : 0不能点击，1点击链接，2点击活动，3跳转下载,4显示弹窗
     * clickUrl : 点击后的跳转url
     * pic : 图片
     * version_constraint : 版本号
     * extra_configure :  视频时长
     */

    private String name;
    /**
     * Typed as Object, so it holds whatever value was set; callers must check its runtime type
     * before casting, and may get null.
     */
    private Object video_title;
    private String video_pos;
    private String clickType;
    private String clickUrl;
    private String pic;
    /**
     * Kept as a raw String; any version comparison must be done by the caller.
     */
    private String version_constraint;

    public ExtraConfigureBean getExtra_configure() {
        return extra_configure;
    }

    public void setExtra_configure(ExtraConfigureBean extra_configure) {
        this.extra_configure = extra_configure;
    }

    /**
     * Null until set, so getExtra_configure().getVideo_duration() needs a null check on the
     * wrapper first.
     */
    private ExtraConfigureBean extra_configure;


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Object getVideo_title() {
        return video_title;
    }

    public void setVideo_title(Object video_title) {
        this.video_title = video_title;
    }

    public String getVideo_pos() {
        return video_pos;
    }

    public void setVideo_pos(String video_pos) {
        this.video_pos = video_pos;
    }

    public String getClickType() {
        return clickType;
    }

    public void setClickType(String clickType) {
        this.clickType = clickType;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getVersion_constraint() {
        return version_constraint;
    }

    public void setVersion_constraint(String version_constraint) {
        this.version_constraint = version_constraint;
    }


    /**
     * video_duration is a String, so any arithmetic on the duration needs parsing.
     */
    public static class ExtraConfigureBean {
        private String video_duration;

        public String getVideo_duration() {
            return video_duration;
        }

        public void setVideo_duration(String video_duration) {
            this.video_duration = video_duration;
        }
    }
}

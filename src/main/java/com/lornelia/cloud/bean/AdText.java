package com.lornelia.cloud.bean;

/**
 * One line of the home page text marquee. clickType uses the string codes of the banners: "1" opens
 * clickUrl in the browser titled with name.
 */
public class AdText {
    private String name;
    private String textInfo;
    /**
     * Field names follow the JSON keys, because Gson maps by field name. Renaming one leaves it
     * null.
     */
    private String icon_url;
    /**
     * A String, so compare with "1" and not 1.
     */
    private String clickType;
    private String clickUrl;

    public String getName() {
        return name;
    }

    public String getTextInfo() {
        return textInfo;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public String getClickType() {
        return clickType;
    }

    public String getClickUrl() {
        return clickUrl;
    }
}

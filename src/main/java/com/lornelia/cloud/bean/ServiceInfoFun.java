package com.lornelia.cloud.bean;

/**
 * One function row of the service page. click_type "1" opens click_url as a web page; "2" with
 * click_url "kefuActivity" opens customer service.
 */
public class ServiceInfoFun {
    private String title;
    private String pic_url;
    private String btn_text;
    /**
     * Text codes: compare with "1" and "2".
     */
    private String click_type;
    /**
     * Under type "2" this holds a screen name such as "kefuActivity", not a url.
     */
    private String click_url;

    public String getTitle() {
        return title;
    }

    public String getPic_url() {
        return pic_url;
    }

    public String getBtn_text() {
        return btn_text;
    }

    public String getClick_type() {
        return click_type;
    }

    public String getClick_url() {
        return click_url;
    }
}

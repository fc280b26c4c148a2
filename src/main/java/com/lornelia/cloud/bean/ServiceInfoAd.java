package com.lornelia.cloud.bean;

/**
 * Pop-up ad of the service page: the picture and the page it opens.
 */
public class ServiceInfoAd {
    private String pic_url;
    /**
     * The page the picture opens when tapped. The picture itself comes from pic_url.
     */
    private String click_url;

    public String getPic_url() {
        return pic_url;
    }

    public String getClick_url() {
        return click_url;
    }
}

package com.lornelia.cloud.bean;

/**
 * An app offered for download: a recommended app on the about page, or the new version of this app
 * built by the update dialog. click_type "2" opens url as a web page; otherwise url is the APK to
 * download and package_name the app to open once installed.
 */
public class AppInfo {
    private String id;
    private String title;
    private String url;
    private String package_name;
    /**
     * Compared as text: "2", not 2. Any other value, including null, takes the download path.
     */
    private String click_type;

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Setters exist so the update dialog can fill url and package_name itself.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public String getClick_type() {
        return click_type;
    }
}

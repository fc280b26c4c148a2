package com.lornelia.cloud.bean;

/**
 * Reply of the update check: the version to show, the change notes (msg) and the APK url.
 */
public class UpdateInfo {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Text shown to the user as given.
         */
        private String show_version;
        private String msg;
        /**
         * The update dialog passes this url to AppInfo through setUrl as the APK to download.
         */
        private String url;

        public String getShow_version() {
            return show_version;
        }

        public String getMsg() {
            return msg;
        }

        public String getUrl() {
            return url;
        }
    }
}

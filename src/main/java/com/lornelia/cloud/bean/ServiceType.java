package com.lornelia.cloud.bean;

/**
 * One service type: its name titles a home tab, and the optional extra_configure gives the tab's
 * gradient colours.
 */
public class ServiceType {
    /**
     * Shown as the tab title exactly as sent.
     */
    private String service_name;
    private String service_code;
    /**
     * Null when the server sends no extra_configure. The tab then gets null colours.
     */
    private ExtraConfigureBean extra_configure;

    public String getService_name() {
        return service_name;
    }

    /** The category's code, with which its product list is asked for. */
    public String getService_code() {
        return service_code;
    }

    public ExtraConfigureBean getExtra_configure() {
        return extra_configure;
    }

    /**
     * Either colour may be missing on its own, so check each one.
     */
    public static class ExtraConfigureBean {
        private String sub_gradation_start;
        private String sub_gradation_end;

        public String getSub_gradation_start() {
            return sub_gradation_start;
        }

        public String getSub_gradation_end() {
            return sub_gradation_end;
        }
    }
}

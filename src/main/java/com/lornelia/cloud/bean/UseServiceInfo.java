package com.lornelia.cloud.bean;

import java.util.List;

/**
 * Reply listing the services the user has in use.
 */
public class UseServiceInfo {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One service in use.
     */
    public static class DataBean {
    }
}

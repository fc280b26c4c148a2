package com.lornelia.cloud.bean;

import java.util.List;

/**
 * A recommended service and the products offered under it.
 */
public class RecommendService {
    private String service_code;
    /**
     * Null when the JSON has no proList, so check it before iterating.
     */
    private List<Products> proList;

    public String getService_code() {
        return service_code;
    }

    public List<Products> getProList() {
        return proList;
    }
}

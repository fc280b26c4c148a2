package com.lornelia.cloud.data.io.connect;

import com.lornelia.cloud.data.io.ResponseBean;

/**
 * Reply of the one-key repair of a cloud machine; only the success flag is read.
 */
public class RepairServerRes extends ResponseBean<RepairServerRes.RepairServerResponse> {
    /**
     * Empty on purpose: it only gives ResponseBean a payload type, and no field of the reply's
     * data is mapped.
     */
    public static class RepairServerResponse {
    }
}

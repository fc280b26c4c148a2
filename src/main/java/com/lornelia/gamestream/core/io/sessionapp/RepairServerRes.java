package com.lornelia.gamestream.core.io.sessionapp;

import com.lornelia.gamestream.core.io.ResponseBean;

/**
 * Reply of the one-key repair of the connection; only the success flag is read.
 */
public class RepairServerRes extends ResponseBean<RepairServerRes.RepairServerResponse> {
    /**
     * Empty: the repair is judged by isSuccess alone.
     */
    public static class RepairServerResponse {
    }
}

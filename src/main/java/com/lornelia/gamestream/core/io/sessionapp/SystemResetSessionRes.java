package com.lornelia.gamestream.core.io.sessionapp;

import com.lornelia.gamestream.core.io.ResponseBean;

/**
 * Reply of resetting the cloud machine's system.
 */
public class SystemResetSessionRes extends ResponseBean<SystemResetSessionRes.SystemResetSessionResponse> {
    /**
     * Empty payload; only the envelope fields are defined.
     */
    public static class SystemResetSessionResponse {
    }
}

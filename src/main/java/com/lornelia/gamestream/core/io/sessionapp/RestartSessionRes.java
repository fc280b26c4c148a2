package com.lornelia.gamestream.core.io.sessionapp;

import com.lornelia.gamestream.core.io.ResponseBean;

/**
 * Reply of restarting the cloud machine.
 */
public class RestartSessionRes extends ResponseBean<RestartSessionRes.RestartSessionResponse> {
    /**
     * Empty payload; only the envelope fields are defined.
     */
    public static class RestartSessionResponse {
    }
}

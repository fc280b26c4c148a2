package com.lornelia.gamestream.core.io.sessionapp;

import com.lornelia.gamestream.core.io.ResponseBean;

/**
 * Reply of connecting to the service from the stream.
 */
public class SessionAppRes extends ResponseBean<SessionAppRes.SessionAppResponse> {
    /**
     * Empty payload; only the envelope fields are defined.
     */
    public static class SessionAppResponse {
    }
}

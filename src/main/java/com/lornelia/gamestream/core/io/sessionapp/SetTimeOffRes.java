package com.lornelia.gamestream.core.io.sessionapp;

import com.lornelia.gamestream.core.io.ResponseBean;

/**
 * Reply of setting when an idle session is shut down.
 */
public class SetTimeOffRes extends ResponseBean<SetTimeOffRes.SetTimeOffResponse> {
    /**
     * Empty payload; only the envelope fields are defined.
     */
    public static class SetTimeOffResponse {
    }
}

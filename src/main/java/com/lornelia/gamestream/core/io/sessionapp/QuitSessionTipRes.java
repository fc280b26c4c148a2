package com.lornelia.gamestream.core.io.sessionapp;

import com.lornelia.gamestream.core.io.ResponseBean;

/**
 * Reply with the text shown before leaving the session.
 */
public class QuitSessionTipRes extends ResponseBean<QuitSessionTipRes.QuitSessionTipResponse> {
    /**
     * Empty payload; only the envelope fields are defined.
     */
    public static class QuitSessionTipResponse {
    }
}

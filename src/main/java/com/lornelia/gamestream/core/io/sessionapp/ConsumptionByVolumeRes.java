package com.lornelia.gamestream.core.io.sessionapp;

import com.lornelia.gamestream.core.io.ResponseBean;

/**
 * Reply of switching the session to pay-per-use.
 */
public class ConsumptionByVolumeRes extends ResponseBean<ConsumptionByVolumeRes.ConsumptionByVolumeResponse> {
    /**
     * Empty payload. The dialog reads only the envelope's success flag and message.
     */
    public static class ConsumptionByVolumeResponse {
    }
}

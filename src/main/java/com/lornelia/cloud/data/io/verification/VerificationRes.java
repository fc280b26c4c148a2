package com.lornelia.cloud.data.io.verification;

import com.lornelia.cloud.data.io.ResponseBean;

/**
 * Reply of sending an SMS or voice verification code; only the outer code and message are read.
 */
public class VerificationRes extends ResponseBean<VerificationRes.VerificationResponse> {
    /**
     * An empty payload type; no field of the reply's data is mapped.
     */
    public static class VerificationResponse {
    }
}

package com.lornelia.gamestream.core.io.sessionapp;

import com.lornelia.gamestream.core.io.ResponseBean;

/**
 * Reply of a partner confirming a paid switch; partner_data is passed on to the discount period
 * request.
 */
public class PartnerConsumeConfirmRes extends ResponseBean<PartnerConsumeConfirmRes.PartnerConsumeConfirmResponse> {
    public static class PartnerConsumeConfirmResponse {
        /**
         * Not read here; it is passed on as received to the discount period request.
         */
        private String partner_data;

        public String getPartner_data() {
            return partner_data;
        }
    }
}

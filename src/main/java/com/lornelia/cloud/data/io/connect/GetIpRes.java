package com.lornelia.cloud.data.io.connect;

import com.lornelia.cloud.data.io.ResponseBean;

/**
 * Reply of the connection address lookup before connecting.
 */
public class GetIpRes extends ResponseBean<GetIpRes.GetIpResponse> {
    /**
     * first_set_idc is true while the user has not chosen a machine room yet.
     */
    public static class GetIpResponse {
        /**
         * A boolean field defaults to false, so a reply without it reads as a room already chosen.
         */
        private boolean first_set_idc;

        public boolean isFirst_set_idc() {
            return first_set_idc;
        }
    }
}

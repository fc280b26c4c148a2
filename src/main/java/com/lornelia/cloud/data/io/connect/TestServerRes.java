package com.lornelia.cloud.data.io.connect;

import com.lornelia.cloud.data.io.ResponseBean;

/**
 * Reply of the server test after a failed connection.
 */
public class TestServerRes extends ResponseBean<TestServerRes.TestServerResponse> {
    /**
     * The address the network sampling service should ping.
     */
    public static class TestServerResponse {
        /**
         * The JSON key is ping_ip; the address is kept as text and not checked here.
         */
        private String ping_ip;

        public String getPing_ip() {
            return ping_ip;
        }
    }
}

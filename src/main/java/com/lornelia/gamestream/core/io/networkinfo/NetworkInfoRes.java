package com.lornelia.gamestream.core.io.networkinfo;

import com.lornelia.gamestream.core.io.ResponseBean;

/**
 * Reply of the network report; nothing reads it.
 */
public class NetworkInfoRes extends ResponseBean<NetworkInfoRes.NetworkInfoResponse> {
    /**
     * Empty payload: only the envelope fields exist on this reply.
     */
    public static class NetworkInfoResponse {
    }
}

package com.lornelia.gamestream.core.api.listener;

import com.lornelia.base.io.DLFailLog;
import com.lornelia.gamestream.core.io.networkinfo.NetworkInfoRes;

/**
 * Result of reporting the network test of a failed stream.
 * Its toString() tags the request, so SiteApi.cancelRequestByTag can cancel it.
 */
public interface OnPostNetworkInfoListener {

    /**
     * The server answered. The reply's own success flag still tells whether it worked.
     */
    void onPostNetworkInfoSuccess(NetworkInfoRes res);

    /**
     * The request did not get an answer (network error, timeout, HTTP error or a reply that could
     * not be read); failLog carries the cause.
     */
    void onPostNetworkInfoFailed(DLFailLog failLog);
}

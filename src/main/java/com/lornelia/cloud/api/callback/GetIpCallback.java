/*
 * Delivers a GetIpRes outcome with an isOndglServer flag and a message.
 */
package com.lornelia.cloud.api.callback;

import com.lornelia.cloud.data.io.connect.GetIpRes;

public interface GetIpCallback {
    void onIpResult(boolean isOndglServer, GetIpRes data, String msg);
}

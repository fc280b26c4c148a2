/*
 * Delivers one connect outcome as an isOndglServer flag, Connect data and a message.
 */
package com.lornelia.cloud.api.callback;

import com.lornelia.cloud.bean.Connect;

public interface ConnectResultCallback {
    void onConnectResult(boolean isOndglServer, Connect data, String msg);
}

/*
 * Delivers one assist-connect outcome as an isOndglServer flag, a ConnectServiceByAssistRes
 * payload and a message.
 */
package com.lornelia.cloud.api.callback;

import com.lornelia.cloud.data.io.connect.ConnectServiceByAssistRes;

public interface AssistConnectCallback {
    void onAssistConnectResult(boolean isOndglServer, ConnectServiceByAssistRes data, String msg);
}

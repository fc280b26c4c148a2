/*
 * Delivers a message-center outcome as an isOndglServer flag, a MessageCenterRes payload and a
 * message.
 */
package com.lornelia.cloud.api.callback;

import com.lornelia.cloud.data.io.message.MessageCenterRes;

public interface MessageCenterCallback {
    void onMessageCenterResult(boolean isOndglServer, MessageCenterRes data, String msg);
}

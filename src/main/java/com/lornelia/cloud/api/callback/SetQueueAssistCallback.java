/*
 * Reports a SetQueueAssistRes outcome with an isOndglServer flag and a message.
 */
package com.lornelia.cloud.api.callback;

import com.lornelia.cloud.data.io.user.SetQueueAssistRes;

public interface SetQueueAssistCallback {
    void onResult(boolean isOndglServer, SetQueueAssistRes data, String msg);
}

/*
 * Delivers QueueInfo, or a failure with an isOndglServer flag and message.
 */
package com.lornelia.cloud.api.callback;

import com.lornelia.cloud.bean.QueueInfo;

public interface QueueInfoCallback {
    void onQueueInfo(QueueInfo info);

    void onFailure(boolean isOndglServer, String msg);

}

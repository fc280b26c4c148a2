/*
 * Passes a Connect.QueBean ApiResponse with a seat string, or a failure flag and message.
 */
package com.lornelia.cloud.api.callback;

import com.lornelia.cloud.bean.Connect;
import com.lornelia.cloud.mode.ApiResponse;

public interface ConnectQueueCallback {
    void onQueueResponse(ApiResponse<Connect.QueBean> res, String seat);

    void onFailure(boolean isOndglServer, String msg);
}

/*
 * Passes a UsableIdc ApiResponse with a same flag and a seat string, or a failure with
 * isOndglServer and a message.
 */
package com.lornelia.cloud.api.callback;

import com.lornelia.cloud.bean.UsableIdc;
import com.lornelia.cloud.mode.ApiResponse;

public interface UsableIdcCallback {
    void onUsableIdcResponse(ApiResponse<UsableIdc> response, boolean same, String seatStr);

    void onFailure(boolean isOndglServer, String msg);

}

/*
 * Passes TipBeanData in its ApiResponse with a seqno string, or a failure with an isOndglServer
 * flag and message.
 */
package com.lornelia.cloud.api.callback;

import com.lornelia.cloud.bean.TipBeanData;
import com.lornelia.cloud.mode.ApiResponse;

public interface TipCallback {
    void onTipData(ApiResponse<TipBeanData> response, String seqno);

    void onFailure(boolean isOndglServer, String msg);

}

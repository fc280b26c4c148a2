/*
 * Hands back loaded AdText items with their full ApiResponse, or a failure with an isOndglServer
 * flag and message.
 */
package com.lornelia.cloud.api.callback;

import com.lornelia.cloud.bean.AdText;
import com.lornelia.cloud.mode.ApiResponse;

import java.util.List;

public interface AdTextCallback {
    void onAdsLoaded(List<AdText> list, ApiResponse<List<AdText>> apiResponse);

    void onFailure(boolean isOndglServer, String msg);
}

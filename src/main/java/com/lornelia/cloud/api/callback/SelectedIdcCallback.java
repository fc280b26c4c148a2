/*
 * Passes the SelectedIdcData list response with a time string and two boolean flags, or a failure
 * with isOndglServer and a message.
 */
package com.lornelia.cloud.api.callback;

import com.lornelia.cloud.app.testserver.bean.SelectedIdcData;
import com.lornelia.cloud.mode.ApiResponse;

import java.util.List;

public interface SelectedIdcCallback {
    void onSelectedIdcs(ApiResponse<List<SelectedIdcData>> response, String time, boolean mSelectedIdcDataHasNull, boolean mSelectedIdcDataHasIntervalIdcGT100);

    void onFailure(boolean isOndglServer, String msg);

}

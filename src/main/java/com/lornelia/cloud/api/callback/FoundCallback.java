/*
 * Passes Found items with their ApiResponse, or a result with isOndglServer, cookieNull and a
 * message.
 */
package com.lornelia.cloud.api.callback;

import com.lornelia.cloud.bean.Found;
import com.lornelia.cloud.mode.ApiResponse;

import java.util.List;

public interface FoundCallback {
    void onFoundList(List<Found> founds, ApiResponse<List<Found>> response);
    void onResult(boolean isOndglServer, boolean cookieNull, String msg);
}

/*
 * Passes a Connect.Meal wrapped in its ApiResponse, or a failure with an isOndglServer flag and
 * message.
 */
package com.lornelia.cloud.api.callback;

import com.lornelia.cloud.bean.Connect;
import com.lornelia.cloud.mode.ApiResponse;

public interface MealResponseCallback {
    void onMealResponse(ApiResponse<Connect.Meal> response);

    void onFailure(boolean isOndglServer, String msg);

}

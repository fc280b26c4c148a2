/*
 * Passes an ApiResponse wrapping Connect.Meal, or a failure with an isOndglServer flag and
 * message.
 */
package com.lornelia.cloud.api.callback;

import com.lornelia.cloud.bean.Connect;
import com.lornelia.cloud.mode.ApiResponse;

public interface MealCallback {
    void onMealResponse(ApiResponse<Connect.Meal> res);

    void onFailure(boolean isOndglServer, String msg);
}

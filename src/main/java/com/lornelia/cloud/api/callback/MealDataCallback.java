/*
 * Delivers a Connect.Meal directly, or a failure with an isOndglServer flag and message.
 */
package com.lornelia.cloud.api.callback;

import com.lornelia.cloud.bean.Connect;

public interface MealDataCallback {
    void onMeal(Connect.Meal data);

    void onFailure(boolean isOndglServer, String msg);

}

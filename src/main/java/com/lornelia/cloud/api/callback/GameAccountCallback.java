/*
 * Returns GameAccountInfo with an int code, or a failure flag and message, and both paths also
 * pass the Connect.Meal.
 */
package com.lornelia.cloud.api.callback;

import com.lornelia.cloud.bean.Connect;
import com.lornelia.gamestream.core.bean.GameAccountInfo;

public interface GameAccountCallback {
    void onFailure(boolean isOndglServer, String msg, Connect.Meal meal);
    void onAccountInfo(int code, GameAccountInfo data, Connect.Meal meal);
}

/*
 * Delivers ServiceState or a failure flag and message, and both paths also pass back the
 * Connect.Meal.
 */
package com.lornelia.cloud.api.callback;

import com.lornelia.cloud.bean.Connect;
import com.lornelia.cloud.bean.ServiceState;

public interface ServiceStateCallback {
    void onServiceState(ServiceState data, Connect.Meal meal);

    void onFailure(boolean isOndglServer, String msg, Connect.Meal meal);

}

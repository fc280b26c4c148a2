/*
 * Delivers ServiceState alone, or a failure with an isOndglServer flag and message.
 */
package com.lornelia.cloud.api.callback;

import com.lornelia.cloud.bean.ServiceState;

public interface ServiceStateInfoCallback {
    void onServiceState(ServiceState data);

    void onFailure(boolean isOndglServer, String msg);

}

/*
 * Delivers ServiceInfo, or a failure with an isOndglServer flag and message.
 */
package com.lornelia.cloud.api.callback;

import com.lornelia.cloud.bean.ServiceInfo;

public interface ServiceInfoCallback {
    void onServiceInfo(ServiceInfo info);

    void onFailure(boolean isOndglServer, String msg);
}

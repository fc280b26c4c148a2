/*
 * Delivers a ServiceType list with its KindsData, or a failure with an isOndglServer flag and
 * message.
 */
package com.lornelia.cloud.api.callback;

import com.lornelia.cloud.bean.KindsData;
import com.lornelia.cloud.bean.ServiceType;

import java.util.List;

public interface ServiceKindsCallback {
    void onKindsLoaded(List<ServiceType> serviceTypes, KindsData data);
    void onFailure(boolean isOndglServer, String msg);
}

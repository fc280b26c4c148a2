/*
 * Returns the list of UseServiceInfo.DataBean items, or an error message.
 */
package com.lornelia.cloud.api.callback;

import com.lornelia.cloud.bean.UseServiceInfo;

import java.util.List;

public interface UseServiceCallback {
    void onServicesLoaded(List<UseServiceInfo.DataBean> list);

    void onError(String msg);
}

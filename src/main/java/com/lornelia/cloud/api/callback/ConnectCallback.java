/*
 * Returns either a Connect object or an error message.
 */
package com.lornelia.cloud.api.callback;

import com.lornelia.cloud.bean.Connect;

public interface ConnectCallback {
    void onConnect(Connect con);
    void onError(String msg);
}

/*
 * Delivers a TestDelayServerData outcome with an isOndglServer flag and a message.
 */
package com.lornelia.cloud.api.callback;

import com.lornelia.cloud.bean.TestDelayServerData;

public interface TestDelayCallback {
    void onDelayResult(boolean isOndglServer, TestDelayServerData data, String msg);
}

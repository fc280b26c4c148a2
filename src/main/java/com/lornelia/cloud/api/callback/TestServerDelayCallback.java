/*
 * Passes TestServerDelayData with an isOndglServer flag, or a failure with that flag and a
 * message.
 */
package com.lornelia.cloud.api.callback;

import com.lornelia.cloud.app.testserver.bean.TestServerDelayData;

public interface TestServerDelayCallback {
    void onDelayData(TestServerDelayData data, boolean isOndglServer);

    void onFailure(boolean isOndglServer, String msg);
}

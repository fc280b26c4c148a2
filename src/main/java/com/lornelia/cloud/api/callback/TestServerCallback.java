/*
 * Delivers a TestServerRes outcome with an isOndglServer flag and a message.
 */
package com.lornelia.cloud.api.callback;

import com.lornelia.cloud.data.io.connect.TestServerRes;

public interface TestServerCallback {
    void onTestServerResult(boolean isOndglServer, TestServerRes data, String msg);
}

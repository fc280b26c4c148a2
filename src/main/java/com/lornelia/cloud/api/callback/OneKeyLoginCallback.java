/*
 * Delivers a one-key login outcome as an isOndglServer flag, a OneKeyLoginRes payload and a
 * message.
 */
package com.lornelia.cloud.api.callback;

import com.lornelia.cloud.data.io.login.OneKeyLoginRes;

public interface OneKeyLoginCallback {
    void onOneKeyLoginResult(boolean isOndglServer, OneKeyLoginRes data, String msg);
}

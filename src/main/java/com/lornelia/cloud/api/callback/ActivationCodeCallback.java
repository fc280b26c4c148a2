/*
 * Delivers one activation outcome as an isOndglServer flag, the ActivationCodeRes payload and a
 * message.
 */
package com.lornelia.cloud.api.callback;

import com.lornelia.cloud.data.io.user.ActivationCodeRes;

public interface ActivationCodeCallback {
    void onActivationResult(boolean isOndglServer, ActivationCodeRes data, String msg);
}

/*
 * Delivers a SimpleResult, or a failure with an isOndglServer flag and message.
 */
package com.lornelia.cloud.api.callback;

import com.lornelia.cloud.bean.SimpleResult;

public interface SimpleResultCallback {
    void onResult(SimpleResult result);

    void onFailure(boolean isOndglServer, String msg);
}

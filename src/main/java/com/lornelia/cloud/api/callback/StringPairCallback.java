/*
 * Returns two strings on success, or a failure with an isOndglServer flag and message.
 */
package com.lornelia.cloud.api.callback;

public interface StringPairCallback {
    void onSuccess(String first, String second);

    void onFailure(boolean isOndglServer, String msg);
}

/*
 * Returns three strings on success, or a failure with an isOndglServer flag and message.
 */
package com.lornelia.cloud.api.callback;

public interface TripleStringCallback {
    void onSuccess(String first, String second, String third);

    void onFailure(boolean isOndglServer, String msg);
}

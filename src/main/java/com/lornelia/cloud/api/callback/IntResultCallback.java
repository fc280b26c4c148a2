/*
 * Reports a code, flag and message, or an error code with varargs messages.
 */
package com.lornelia.cloud.api.callback;

public interface IntResultCallback {
    void onResult(int code, boolean isOndglServer, String msg);
    void onError(int code, String... messages);
}

/*
 * Reports errors either as a message alone or with an integer code.
 */
package com.lornelia.cloud.api.callback;

public interface ErrorCallback {
    void onError(String msg);

    void onCodeError(int code, String msg);
}

/*
 * Returns a data string on success, or an error message.
 */
package com.lornelia.cloud.api.callback;

public interface TextCallback {
    void onSuccess(String data);
    void onError(String msg);
}

/*
 * Returns a message on success, or an error carrying a response body.
 */
package com.lornelia.cloud.api.callback;

public interface TextResultCallback {
    void onSuccess(String msg);
    void onError(String repBody);
}

/*
 * Reports a success flag with a response body, or an error with the body.
 */
package com.lornelia.cloud.api.callback;

public interface StringStatusCallback {
    void onResult(boolean success, String repBody);
    void onError(String repBody);
}

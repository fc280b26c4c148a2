/*
 * Reports a success flag with a message, or an error carrying a response body string.
 */
package com.lornelia.cloud.api.callback;

public interface StatusCallback {
    void onResult(boolean success, String msg);
    void onError(String repBody);
}

/*
 * Reports a success flag with a body string, or an error carrying the response body.
 */
package com.lornelia.cloud.api.callback;

public interface MessageStatusCallback {
    void onResult(boolean success, String body);
    void onError(String responseBody);
}

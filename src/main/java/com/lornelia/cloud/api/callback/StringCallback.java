/*
 * Returns a message with a seat string on success, or an error message.
 */
package com.lornelia.cloud.api.callback;

public interface StringCallback {
    void onSuccess(String msg, String seat);
    void onError(String msg);
}

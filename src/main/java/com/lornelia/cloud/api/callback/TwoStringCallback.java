/*
 * Returns a message with backbodyJson on success, or a result carrying css, a success flag and a
 * message.
 */
package com.lornelia.cloud.api.callback;

public interface TwoStringCallback {
    void onSuccess(String msg, String backbodyJson);
    void onResult(String css, boolean success, String msg);
}

/*
 * Reports a single outcome as a success flag plus a message.
 */
package com.lornelia.cloud.api.callback;

public interface BooleanResultCallback {
    void onResult(boolean success, String msg);
}

/*
 * Reports a single outcome as a boolean ok flag plus a message.
 */
package com.lornelia.cloud.api.callback;

public interface BasicResultCallback {
    void onResult(boolean ok, String msg);
}

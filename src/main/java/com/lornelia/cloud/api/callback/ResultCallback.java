/*
 * Reports one outcome as a success flag plus a message.
 */
package com.lornelia.cloud.api.callback;

public interface ResultCallback {
    void onResult(boolean success, String msg);
}

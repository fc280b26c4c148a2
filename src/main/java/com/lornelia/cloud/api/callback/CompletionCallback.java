/*
 * Signals either completion with no data or failure with an isOndglServer flag and message.
 */
package com.lornelia.cloud.api.callback;

public interface CompletionCallback {
    void onComplete();

    void onFailure(boolean isOndglServer, String msg);
}

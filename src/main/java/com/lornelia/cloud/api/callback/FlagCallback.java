/*
 * Offers a start signal and a separate boolean result signal.
 */
package com.lornelia.cloud.api.callback;

public interface FlagCallback {
    void onStart();
    void onResult(boolean success);
}

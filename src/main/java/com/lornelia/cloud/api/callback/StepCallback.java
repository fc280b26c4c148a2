/*
 * Signals start with a message, progress with resSeqno and finish with resBody.
 */
package com.lornelia.cloud.api.callback;

public interface StepCallback {
    void onStart(String msg);
    void onProgress(String resSeqno);
    void onFinish(String resBody);
}

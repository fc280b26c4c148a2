// Stand-in for the HMS agent's push-token callback (com.huawei.android.hms.agent.push.handler.GetTokenHandler).
package com.huawei.android.hms.agent.push.handler;

/**
 * Told how a push-token request ended.
 */
public interface GetTokenHandler {

    /**
     * @param resultCode 0 when the request was accepted, otherwise the reason it failed
     */
    void onResult(int resultCode);
}

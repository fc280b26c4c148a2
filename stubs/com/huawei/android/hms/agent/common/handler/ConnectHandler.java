// Stand-in for the HMS agent's connect callback (com.huawei.android.hms.agent.common.handler.ConnectHandler).
package com.huawei.android.hms.agent.common.handler;

/**
 * Told how connecting to the Huawei mobile services ended.
 */
public interface ConnectHandler {

    /**
     * @param resultCode 0 when connected, otherwise the reason it failed
     */
    void onConnect(int resultCode);
}

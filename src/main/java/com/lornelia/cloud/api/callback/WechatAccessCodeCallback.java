/*
 * Delivers a WechatAccessCodeRes outcome with an isOndglServer flag and a message.
 */
package com.lornelia.cloud.api.callback;

import com.lornelia.cloud.data.io.login.WechatAccessCodeRes;

public interface WechatAccessCodeCallback {
    void onAccessCodeResult(boolean isOndglServer, WechatAccessCodeRes data, String msg);
}

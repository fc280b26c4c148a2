/*
 * Delivers a WechatUserInfoRes outcome with an isOndglServer flag and a message.
 */
package com.lornelia.cloud.api.callback;

import com.lornelia.cloud.data.io.login.WechatUserInfoRes;

public interface WechatUserInfoCallback {
    void onUserInfoResult(boolean isOndglServer, WechatUserInfoRes data, String msg);
}

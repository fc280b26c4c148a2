/*
 * Delivers UserInfo, or a status with ok and se flags and a message.
 */
package com.lornelia.cloud.api.callback;

import com.lornelia.cloud.bean.UserInfo;

public interface UserInfoDataCallback {
    void onUserInfo(UserInfo info);

    void onStatus(boolean ok, boolean se, String msg);
}

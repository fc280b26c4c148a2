/*
 * Delivers a UserInfoRes outcome with an isOndglServer flag and a message.
 */
package com.lornelia.cloud.api.callback;

import com.lornelia.cloud.data.io.accountbinding.UserInfoRes;

public interface UserInfoCallback {
    void onUserInfoResult(boolean isOndglServer, UserInfoRes data, String msg);
}

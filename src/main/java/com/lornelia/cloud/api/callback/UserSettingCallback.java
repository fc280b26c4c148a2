/*
 * Returns UserSettingInfo.DataBean data, or an error message.
 */
package com.lornelia.cloud.api.callback;

import com.lornelia.cloud.bean.UserSettingInfo;

public interface UserSettingCallback {
    void onUserSettingLoaded(UserSettingInfo.DataBean info);

    void onError(String msg);
}

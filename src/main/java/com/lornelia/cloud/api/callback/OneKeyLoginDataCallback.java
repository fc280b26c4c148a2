/*
 * Returns OneKeyLoginRes data, or an error message.
 */
package com.lornelia.cloud.api.callback;

import com.lornelia.cloud.data.io.login.OneKeyLoginRes;

public interface OneKeyLoginDataCallback {
    void onLoginData(OneKeyLoginRes info);

    void onError(String msg);
}

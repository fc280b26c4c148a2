/*
 * Returns either AlicomParamsRes data through onParams or an error message through onError.
 */
package com.lornelia.cloud.api.callback;

import com.lornelia.cloud.data.io.login.AlicomParamsRes;

public interface AlicomParamsCallback {
    void onParams(AlicomParamsRes info);

    void onError(String msg);
}

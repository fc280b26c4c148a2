/*
 * Delivers SafetyCodeRestBean data, with a separate result made of a success flag and a message.
 */
package com.lornelia.cloud.api.callback;

import com.lornelia.cloud.app.accountassistant.bean.SafetyCodeRestBean;

public interface SafetyCodeCallback {
    void onSafetyCodeData(SafetyCodeRestBean data);
    void onResult(boolean success, String msg);
}

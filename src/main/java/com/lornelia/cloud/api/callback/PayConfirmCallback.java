/*
 * Delivers a PayComfirm object, or a failure with an isOndglServer flag and message.
 */
package com.lornelia.cloud.api.callback;

import com.lornelia.cloud.bean.PayComfirm;

public interface PayConfirmCallback {
    void onPayConfirm(PayComfirm confirm);

    void onFailure(boolean isOndglServer, String msg);
}

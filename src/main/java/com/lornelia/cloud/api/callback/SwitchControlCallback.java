/*
 * Delivers a SwitchControlBean, or a failure with an isOndglServer flag and message.
 */
package com.lornelia.cloud.api.callback;

import com.lornelia.cloud.bean.SwitchControlBean;

public interface SwitchControlCallback {
    void onSwitchControl(SwitchControlBean bean);

    void onFailure(boolean isOndglServer, String msg);
}

/*
 * Delivers a MessageBean, or a failure with an isOndglServer flag and message.
 */
package com.lornelia.cloud.api.callback;

import com.lornelia.cloud.bean.MessageBean;

public interface MessageBeanCallback {
    void onMessage(MessageBean bean);

    void onFailure(boolean isOndglServer, String msg);
}

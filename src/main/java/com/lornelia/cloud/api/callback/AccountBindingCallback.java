/*
 * Reports bind and unbind outcomes, each as an ok flag, an AccountBindingRes payload and a
 * message.
 */
package com.lornelia.cloud.api.callback;

import com.lornelia.cloud.data.io.accountbinding.AccountBindingRes;

public interface AccountBindingCallback {
    void onBindResult(boolean ok, AccountBindingRes data, String msg);

    void onUnbindResult(boolean ok, AccountBindingRes data, String msg);
}

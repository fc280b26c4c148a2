// Stand-in for the QQ wallet open-pay SDK's API (com.tencent.mobileqq.openpay.api.IOpenApi).
package com.tencent.mobileqq.openpay.api;

import android.content.Intent;

import com.tencent.mobileqq.openpay.data.pay.PayApi;

/**
 * Reads the QQ wallet's answer out of the intent that brings the user back to the app.
 */
public interface IOpenApi {

    /**
     * @return true when the intent was read and an answer passed to the listener
     */
    boolean handleIntent(Intent intent, IOpenApiListener listener);

    /**
     * Hands the order to the wallet, which answers through the order's callback scheme.
     *
     * @return false when the wallet could not take the order
     */
    boolean execApi(PayApi api);
}

// Stand-in for the QQ wallet open-pay SDK's API (com.tencent.mobileqq.openpay.api.IOpenApi).
package com.tencent.mobileqq.openpay.api;

import android.content.Intent;

/**
 * Reads the QQ wallet's answer out of the intent that brings the user back to the app.
 */
public interface IOpenApi {

    /**
     * @return true when the intent was read and an answer passed to the listener
     */
    boolean handleIntent(Intent intent, IOpenApiListener listener);
}

// Stand-in for the QQ wallet open-pay SDK's answer callback
// (com.tencent.mobileqq.openpay.api.IOpenApiListener).
package com.tencent.mobileqq.openpay.api;

import com.tencent.mobileqq.openpay.data.base.BaseResponse;

/**
 * Receives the QQ wallet's answer read from an intent.
 */
public interface IOpenApiListener {

    void onOpenResponse(BaseResponse response);
}

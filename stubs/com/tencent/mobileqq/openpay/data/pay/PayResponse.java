// Stand-in for the QQ wallet open-pay SDK's payment answer
// (com.tencent.mobileqq.openpay.data.pay.PayResponse).
package com.tencent.mobileqq.openpay.data.pay;

import com.tencent.mobileqq.openpay.data.base.BaseResponse;

/**
 * The answer to a payment: {@link #isSuccess()} when the order was paid.
 */
public class PayResponse extends BaseResponse {
}

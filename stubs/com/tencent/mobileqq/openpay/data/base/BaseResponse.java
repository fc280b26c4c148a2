// Stand-in for the QQ wallet open-pay SDK's answer base class
// (com.tencent.mobileqq.openpay.data.base.BaseResponse).
package com.tencent.mobileqq.openpay.data.base;

/**
 * An answer of the QQ wallet: a result code (0 is success) and its message.
 */
public abstract class BaseResponse {

    public int retCode;
    public String retMsg;

    public boolean isSuccess() {
        return retCode == 0;
    }
}

// Stand-in for the QQ wallet open-pay SDK's payment request
// (com.tencent.mobileqq.openpay.data.pay.PayApi).
package com.tencent.mobileqq.openpay.data.pay;

/**
 * An order for the QQ wallet as the merchant's server signed it; the wallet answers the app
 * through {@link #callbackScheme}.
 */
public class PayApi {

    public String appId;
    public String serialNumber;
    public String callbackScheme;
    public String tokenId;
    public String nonce;
    public long timeStamp;
    public String bargainorId;
    public String sig;
    public String sigType;
}

// Stand-in for the KF5 customer-service SDK's request callback (obfuscated as com.kf5.sdk.system.d.d_2),
// written from its caller CustomerServiceUtils.
package com.kf5.sdk.system.internet;

public interface HttpRequestCallBack {

    /** The response body of a request the help desk answered. */
    void onSuccess(String result);

    /** Why the request failed. */
    void onFailure(String error);
}

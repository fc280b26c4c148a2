// Stand-in for the Alipay SDK's payment call (com.alipay.sdk.app.PayTask). It answers as a phone on
// which the order cannot be paid: every order comes back unpaid ("4000").
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Pays an order string signed by the merchant's server; the answer holds "resultStatus" ("9000"
 * paid), "result" and "memo". Called off the main thread, as the SDK requires.
 */
public class PayTask {

    private static final String TAG = "PayTask";

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> answer = new HashMap<>();
        // Always 4000 for any order; the Alipay SDK actually attempts the payment.
        answer.put("resultStatus", "4000");
        answer.put("result", "");
        answer.put("memo", "Alipay is not installed");
        Log.i(TAG, "pay answer for " + orderInfo + ": " + answer);
        return answer;
    }
}

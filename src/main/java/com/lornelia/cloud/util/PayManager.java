package com.lornelia.cloud.util;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.lornelia.cloud.App;
import com.lornelia.cloud.R;
import com.lornelia.cloud.bean.PayData;
import com.lornelia.cloud.mode.ApiFactory;
import com.lornelia.cloud.wiget.dialog.PayResultDialog;
import com.lornelia.cloud.wxapi.WXPayEntryActivity;
import com.lornelia.cloud.wxapi.WxLoginManager;
import com.lornelia.dlbaselib.util.CryptoUtil;
import com.lornelia.dlbaselib.util.ParamSigner;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.pay.PayApi;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Starts a top-up in the payment app the web page chose and shows the result: the order is made
 * through dealControl.php (event "pay") and handed to the channel, WeChat through its OpenSDK
 * (PayReq), the QQ wallet through its open API, whose answer comes back to QpayResultActivity,
 * Alipay through its PayTask. The payment methods are the web page's codes: 29 QQ wallet,
 * 31 WeChat, 32 Alipay.
 */
public class PayManager {

    /**
     * These codes are the web page's values and go to the server as pay_type, so they must match
     * both.
     */
    public static final int PAY_TYPE_QQ = 29;
    public static final int PAY_TYPE_WEIXIN = 31;
    private static final int PAY_TYPE_ALIPAY = 32;

    /**
     * JS "newcharge": pays an order of the given type with the given payment method.
     */
    public static void pay(Activity activity, String type, int paymentMethod, String username, String password) {
        // Both overloads end in startPay, which adds event, pay_type and auth to these params.
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("uname", username);
        params.put("pwd", password);
        startPay(activity, paymentMethod, params);
    }

    /**
     * The in-page pay sheet: pays the order with the channel picked there (31 WeChat, 32 Alipay).
     */
    public static void pay(Activity activity, int selectedPayType, int paymentMethod, String orderId, String extra) {
        Map<String, String> params = new HashMap<>();
        params.put("order_id", orderId);
        // Read from the preferences key "UserPhoneNum" with "" as the default.
        params.put("uname", (String) SpUtils.get(activity, "UserPhoneNum", ""));
        params.put("extra", extra);
        startPay(activity, paymentMethod, params);
    }

    /**
     * WeChat needs its app on the phone; without it the user is told so and no order is made.
     */
    private static void startPay(final Activity activity, final int paymentMethod, Map<String, String> params) {
        // Checked before the order request, so no order is made while WeChat is missing; the QQ
        // wallet is checked only at hand-over.
        if (paymentMethod == PAY_TYPE_WEIXIN && !WxLoginManager.getInstance().isWxAppInstalled()) {
            Toast.makeText(activity, activity.getString(R.string.pay_app_not_installed,
                    activity.getString(R.string.pay_app_weixin)), Toast.LENGTH_SHORT).show();
            return;
        }
        // Order matters: these go in before signing, so auth covers every parameter, and anything
        // added after the signature is not covered.
        params.put("event", "pay");
        params.put("pay_type", String.valueOf(paymentMethod));
        params.put("auth", CryptoUtil.encrypt(ParamSigner.sign(params)));
        ApiFactory.getYunApi().pay(params).enqueue(new Callback<PayData>() {
            @Override
            public void onResponse(Call<PayData> call, Response<PayData> response) {
                // A failed reply, one without data, or an HTTP error all show the failure dialog.
                PayData body = response.body();
                if (body != null && body.isSuccess() && body.getData() != null) {
                    handOver(activity, paymentMethod, body.getData());
                } else {
                    PayResultDialog.showResult(activity, false);
                }
            }

            @Override
            public void onFailure(Call<PayData> call, Throwable t) {
                PayResultDialog.showResult(activity, false);
            }
        });
    }

    /**
     * Hands the order to its channel. WeChat answers the app on its own; Alipay's answer, which
     * comes off the main thread, is shown here.
     */
    private static void handOver(final Activity activity, final int paymentMethod, final PayData.Order order) {
        if (paymentMethod == PAY_TYPE_WEIXIN) {
            PayReq req = new PayReq();
            req.appId = order.getAppid();
            req.partnerId = order.getPartnerid();
            req.prepayId = order.getPrepayid();
            req.packageValue = order.getPackageValue();
            req.nonceStr = order.getNoncestr();
            req.timeStamp = order.getTimestamp();
            req.sign = order.getSign();
            // False when the request could not be sent, so no WeChat answer will come and the
            // failure is shown here.
            if (!App.wxApi.sendReq(req)) {
                onPayResult(activity, paymentMethod, false);
            }
        } else if (paymentMethod == PAY_TYPE_QQ) {
            PayApi api = new PayApi();
            api.appId = App.QQ_APP_ID;
            api.serialNumber = order.getOrder_id();
            // The QQ wallet returns to the app through this scheme, built from the same app id.
            api.callbackScheme = "qwallet" + App.QQ_APP_ID;
            api.tokenId = order.getPrepayid();
            api.nonce = order.getNoncestr();
            api.timeStamp = Long.parseLong(order.getTimestamp());
            api.bargainorId = order.getPartnerid();
            api.sig = order.getSign();
            api.sigType = "HMAC-SHA1";
            // False is shown as the QQ app being missing; no result dialog follows then.
            if (!OpenApiFactory.getInstance(activity, App.QQ_APP_ID).execApi(api)) {
                Toast.makeText(activity, activity.getString(R.string.pay_app_not_installed,
                        activity.getString(R.string.pay_app_qq)), Toast.LENGTH_SHORT).show();
            }
        } else {
            // payV2 blocks until the user is done in Alipay, so it runs on its own thread; true
            // asks Alipay to show its loading indicator.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final Map<String, String> answer = new PayTask(activity).payV2(order.getOrder_info(), true);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only resultStatus "9000" counts as success; any other status, or
                            // none, shows as failure.
                            onPayResult(activity, paymentMethod, "9000".equals(answer.get("resultStatus")));
                        }
                    });
                }
            }, "AlipayTask").start();
        }
    }

    /**
     * Shows the payment result. A QQ wallet or WeChat result arrives in its own callback screen
     * (WXPayEntryActivity for WeChat), which is closed when the dialog is.
     */
    public static void onPayResult(Context context, int payType, boolean success) {
        // QQ results close their screen only when the context is an activity, WeChat results only
        // from WXPayEntryActivity; Alipay results and unsent WeChat requests leave the paying
        // activity open.
        if ((payType == PAY_TYPE_QQ && context instanceof Activity) || context instanceof WXPayEntryActivity) {
            PayResultDialog.showResultAndFinish(context, success);
        } else {
            PayResultDialog.showResult(context, success);
        }
    }
}

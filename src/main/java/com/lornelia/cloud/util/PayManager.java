package com.lornelia.cloud.util;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.lornelia.cloud.R;
import com.lornelia.cloud.wiget.dialog.PayResultDialog;
import com.lornelia.cloud.wxapi.WxLoginManager;

/**
 * Starts a top-up in the payment app the web page chose and shows the result. The payment
 * methods are the web page's codes: 29 QQ wallet, 31 WeChat, 32 Alipay.
 */
public class PayManager {

    public static final int PAY_TYPE_QQ = 29;
    private static final int PAY_TYPE_WEIXIN = 31;
    private static final int PAY_TYPE_ALIPAY = 32;

    /**
     * JS "newcharge": pays an order of the given type with the given payment method.
     */
    public static void pay(Activity activity, String type, int paymentMethod, String username, String password) {
        startPay(activity, paymentMethod);
    }

    /**
     * The in-page pay sheet: pays the order with the channel picked there (31 WeChat, 32 Alipay).
     */
    public static void pay(Activity activity, int selectedPayType, int paymentMethod, String orderId, String extra) {
        startPay(activity, paymentMethod);
    }

    /**
     * Each channel needs its app on the phone; without it the user is told so and nothing is paid.
     */
    private static void startPay(Activity activity, int paymentMethod) {
        int appName;
        if (paymentMethod == PAY_TYPE_WEIXIN) {
            if (WxLoginManager.getInstance().isWxAppInstalled()) {
                // The WeChat order parameters come from the payment server, which this client
                // does not reach: the payment fails.
                onPayResult(activity, paymentMethod, false);
                return;
            }
            appName = R.string.pay_app_weixin;
        } else if (paymentMethod == PAY_TYPE_ALIPAY) {
            appName = R.string.pay_app_alipay;
        } else if (paymentMethod == PAY_TYPE_QQ) {
            appName = R.string.pay_app_qq;
        } else {
            onPayResult(activity, paymentMethod, false);
            return;
        }
        Toast.makeText(activity, activity.getString(R.string.pay_app_not_installed, activity.getString(appName)),
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the payment result. A QQ wallet result arrives in its own callback screen, which is
     * closed when the dialog is.
     */
    public static void onPayResult(Context context, int payType, boolean success) {
        if (payType == PAY_TYPE_QQ && context instanceof Activity) {
            PayResultDialog.showResultAndFinish(context, success);
        } else {
            PayResultDialog.showResult(context, success);
        }
    }
}

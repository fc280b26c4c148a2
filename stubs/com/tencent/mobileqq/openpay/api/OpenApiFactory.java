// Stand-in for the QQ wallet open-pay SDK's factory (com.tencent.mobileqq.openpay.api.OpenApiFactory).
// It takes every order handed over (execApi) and sends the wallet's answer back to the app's callback
// screen: always unpaid.
package com.tencent.mobileqq.openpay.api;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.tencent.mobileqq.openpay.data.pay.PayApi;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;

/**
 * Hands out the {@link IOpenApi} of an app id.
 */
public class OpenApiFactory {

    private static final String TAG = "OpenApiFactory";
    /** Result code of an order that the wallet did not pay. */
    private static final int NOT_PAID = -1;

    private OpenApiFactory() {
    }

    public static IOpenApi getInstance(final Context context, final String appId) {
        return new IOpenApi() {
            @Override
            public boolean execApi(PayApi api) {
                // The wallet's answer comes back to the app's screen for the callback scheme.
                Log.i(TAG, "order " + api.tokenId + " for app " + api.appId);
                Intent answer = new Intent(Intent.ACTION_VIEW, Uri.parse(api.callbackScheme + "://pay"))
                        .setPackage(context.getPackageName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(answer);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IOpenApiListener listener) {
                if (intent == null || listener == null) {
                    return false;
                }
                // Unlike the SDK, which reads the wallet's result from the intent, this stub
                // answers unpaid without reading it.
                PayResponse response = new PayResponse();
                response.retCode = NOT_PAID;
                response.retMsg = "not paid";
                Log.i(TAG, "pay answer for app " + appId + ": " + response.retCode + " " + response.retMsg);
                listener.onOpenResponse(response);
                return true;
            }
        };
    }
}

// Stand-in for the KF5 customer-service SDK's toast helper (obfuscated as com.kf5.sdk.system.f.r),
// written from its callers TraceRouteTask and CancelQueueListener.
package com.kf5.sdk.system.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}

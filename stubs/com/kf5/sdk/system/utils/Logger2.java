// Stand-in for the KF5 customer-service SDK's logger (com.kf5.sdk.system.utils.Logger2),
// written from its caller VoiceLeftHolder.
package com.kf5.sdk.system.utils;

import android.util.Log;

public class Logger2 {

    public static void error(String message, Throwable e) {
        Log.e("KF5", message, e);
    }
}

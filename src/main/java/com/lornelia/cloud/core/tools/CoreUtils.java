package com.lornelia.cloud.core.tools;

import android.util.Log;

/**
 * Log lines of the app core, under the tag "CoreUtils".
 */
public class CoreUtils {

    private static final String TAG = "CoreUtils";

    private CoreUtils() {
    }

    public static void logInfo(String msg) {
        // Every line shares one tag, so filtering logcat by CoreUtils shows all of them.
        Log.i(TAG, msg);
    }

    public static void logError(String msg) {
        Log.e(TAG, msg);
    }
}

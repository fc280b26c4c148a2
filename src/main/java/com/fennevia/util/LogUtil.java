package com.fennevia.util;

import android.util.Log;

/**
 * Debug and error logging over android.util.Log; a null message is logged as "null".
 */
public class LogUtil {

    public static void debug(String tag, String msg) {
        // android.util.Log rejects a null message, hence String.valueOf.
        Log.d(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}

package com.lornelia.dlbaselib.util;

import android.util.Log;

/**
 * Logcat output of the library and the game stream.
 */
public class DLLogUtil {

    /** Writes a debug line. */
    public static void log(String tag, String msg) {
        // String.valueOf writes a null message as "null".
        Log.d(tag, String.valueOf(msg));
    }

    /** Writes an info line. */
    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}

package com.fennevia.util;

import android.util.Log;

/**
 * Log helper over android.util.Log. The message may be null (callers pass
 * Throwable.getMessage()); it is logged as "null".
 */
public class Logger2 {

    /**
     * Release build: the app's debug-only paths (debug layouts, toasts, file logs, strict
     * MainThreadInvoker) stay off.
     */
    private static final boolean DEBUG = false;

    public static boolean isDebug() {
        // DEBUG is a constant false, so this always returns false and callers' debug-only branches
        // never run.
        return DEBUG;
    }

    /**
     * log, print, d and debug are the same Log.d call, i and info use Log.i, and e and error use
     * Log.e; keep each group in step.
     */
    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void print(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}

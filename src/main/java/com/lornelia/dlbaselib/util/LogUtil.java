package com.lornelia.dlbaselib.util;

/**
 * Logcat output of the virtual keyboards; writes through {@link DLLogUtil}.
 */
public class LogUtil {

    /** Writes a debug line. */
    public static void log(String tag, String msg) {
        // Tag and message pass through unchanged, with no prefix or filtering here.
        DLLogUtil.log(tag, msg);
    }
}

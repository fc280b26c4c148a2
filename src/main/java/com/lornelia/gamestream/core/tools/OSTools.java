package com.lornelia.gamestream.core.tools;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Tells which vendor system the phone runs, for the status-bar code that differs between them.
 * MIUI and ColorOS are told by their system properties, Flyme by its build display name.
 */
public class OSTools {

    private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";
    private static final String KEY_OPPO_ROM_VERSION = "ro.build.version.opporom";

    public static boolean isMiui() {
        // Any non-empty version name means MIUI. An unreadable property comes back as "", so other
        // systems give false.
        return !TextUtils.isEmpty(getSystemProperty(KEY_MIUI_VERSION_NAME));
    }

    /**
     * MIUI names its versions "V5", "V6", "V10"...; V6 brought dark status-bar icons.
     */
    public static boolean isMIUI6Later() {
        // For example, "V10" gives 10. Text with no number gives -1, which is false.
        return firstNumber(getSystemProperty(KEY_MIUI_VERSION_NAME)) >= 6;
    }

    public static boolean isFlyme() {
        // Matched anywhere in the display name, ignoring case.
        return Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme");
    }

    /**
     * The display name reads like "Flyme OS 4.5.4.2U" or "Flyme 6.1.0.0A"; Flyme 4 brought dark
     * status-bar icons.
     */
    public static boolean isFlymeOS4Later() {
        return isFlyme() && firstNumber(Build.DISPLAY) >= 4;
    }

    public static boolean isOppo() {
        // Either the maker name or the ROM property is enough.
        return "oppo".equalsIgnoreCase(Build.MANUFACTURER)
                || !TextUtils.isEmpty(getSystemProperty(KEY_OPPO_ROM_VERSION));
    }

    /** The first whole number in the text, or -1 if there is none. */
    private static int firstNumber(String text) {
        if (TextUtils.isEmpty(text)) {
            return -1;
        }
        Matcher matcher = Pattern.compile("\\d+").matcher(text);
        return matcher.find() ? Integer.parseInt(matcher.group()) : -1;
    }

    /** A system property through the hidden android.os.SystemProperties, or "" if unreadable. */
    private static String getSystemProperty(String key) {
        try {
            // Read through reflection because apps cannot see this class. Any failure, such as a
            // missing method, gives "".
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class);
            Object value = get.invoke(null, key);
            return value == null ? "" : value.toString();
        } catch (Exception e) {
            return "";
        }
    }
}

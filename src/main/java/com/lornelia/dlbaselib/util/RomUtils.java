package com.lornelia.dlbaselib.util;

import android.os.Build;

import java.util.Locale;

/**
 * Tells vendor ROMs apart by the device maker, for the floating-window permission.
 */
public class RomUtils {

    /**
     * True on vivo (and its iQOO line), whose ROM keeps its own floating-window permission list
     * that has to be checked besides the system one.
     */
    public static boolean isSpecialRom() {
        String maker = maker();
        // contains lets maker names with extra words still match.
        return maker.contains("vivo") || maker.contains("iqoo");
    }

    /**
     * True on ROMs that manage the floating-window permission on their own settings page instead
     * of the system overlay screen: Xiaomi, Huawei/Honor, OPPO, vivo and Meizu.
     */
    public static boolean isCustomRom() {
        String maker = maker();
        // vivo comes in through isSpecialRom, so every special ROM is also a custom one.
        return isSpecialRom() || maker.contains("xiaomi") || maker.contains("huawei") || maker.contains("honor")
                || maker.contains("oppo") || maker.contains("meizu");
    }

    private static String maker() {
        // Locale.ROOT keeps lowercasing the same in every device language. A Turkish locale would
        // turn 'I' into a dotless 'ı'.
        return Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.ROOT);
    }
}

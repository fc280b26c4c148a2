package com.lornelia.gamestream.core.utils;

import android.content.Context;

import java.lang.reflect.Method;

/**
 * Notch (screen cutout) checks of the vendors that had notches before Android P gave them an API.
 * Each vendor tells it its own way: Vivo and Huawei through a class of their system, OPPO through
 * a system feature. The size is the notch's depth in pixels, which the landscape stream takes
 * off its width; 0 on phones of other vendors.
 */
public class NotchScreenUtil {

    /** FtFeature bit that Vivo sets on phones with a notch. */
    private static final int VIVO_NOTCH = 0x00000020;
    /** Notch depth Vivo gives for its phones, in dp. */
    private static final int VIVO_NOTCH_HEIGHT_DP = 27;
    /** Notch depth OPPO gives for its phones, in px. */
    private static final int OPPO_NOTCH_HEIGHT_PX = 80;

    public static boolean hasNotchInScreenAtVivo(Context context) {
        try {
            // Loaded by name because the class is found only on Vivo's system; elsewhere the load
            // throws and the catch answers false.
            Class<?> ftFeature = context.getClassLoader().loadClass("android.util.FtFeature");
            Method isFeatureSupport = ftFeature.getMethod("isFeatureSupport", int.class);
            return (Boolean) isFeatureSupport.invoke(ftFeature, VIVO_NOTCH);
        } catch (Exception e) {
            return false;
        }
    }

    public static int getNotchSizeAtVivo(Context context) {
        // The depth is given in dp and the stream needs pixels, so it is converted with the screen
        // density.
        return CommonUtils.dip2px(context, VIVO_NOTCH_HEIGHT_DP);
    }

    public static boolean hasNotchInScreenAtOppo(Context context) {
        // No reflection is needed here: other phones lack the feature and the call answers false.
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    public static int getNotchSizeAtOppo(Context context) {
        // The same pixel value on every screen density.
        return OPPO_NOTCH_HEIGHT_PX;
    }

    public static boolean hasNotchInScreenAtHuawei(Context context) {
        try {
            Class<?> notchSizeUtil = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method hasNotchInScreen = notchSizeUtil.getMethod("hasNotchInScreen");
            return (Boolean) hasNotchInScreen.invoke(notchSizeUtil);
        } catch (Exception e) {
            return false;
        }
    }

    /** Huawei reports {width, height} of the notch; the height is its depth. */
    public static int getNotchSizeAtHuawei(Context context) {
        try {
            Class<?> notchSizeUtil = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method getNotchSize = notchSizeUtil.getMethod("getNotchSize");
            int[] size = (int[]) getNotchSize.invoke(notchSizeUtil);
            // Any failure, such as a missing class or a null or too short array, ends in 0, the
            // size for no notch.
            return size[1];
        } catch (Exception e) {
            return 0;
        }
    }
}

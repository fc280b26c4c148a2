package com.fennevia.util;

import android.content.Context;

/**
 * Screen size helpers. Sizes in the px dimens (px1..px720, see PxDimenIds) are laid out for a
 * screen 720 px wide; scaleSize maps such a size to the current screen width.
 */
public class ScreenUtils {

    private static final int DESIGN_WIDTH = 720;

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * For example 150 px on a 1080 px wide screen gives 225.
     */
    public static int scaleSize(Context context, int size) {
        // The product is taken as an int and then divided as a float: 1 px on a 1080 px screen
        // gives 1.5, rounded to 2.
        return Math.round(size * getScreenWidth(context) / (float) DESIGN_WIDTH);
    }
}

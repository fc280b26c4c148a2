/*
 * Converts a pixel size to dp or to sp, using the display metrics of the given context's
 * resources.
 */
package com.fennevia.util;

import android.content.Context;

/**
 * Unit conversions from pixels, rounded to the nearest whole unit.
 */
public class DisplayUtil {

    public static int pxToDp(Context context, float pxValue) {
        float density = context.getResources().getDisplayMetrics().density;
        // For example, 301 px at density 2.0 gives 150.5; adding 0.5 makes 151.0, which truncates
        // to 151.
        return (int) (pxValue / density + 0.5f);
    }

    public static int pxToSp(Context context, float pxValue) {
        // scaledDensity also includes the user's font size setting, so the same px gives fewer sp
        // when fonts are enlarged.
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / scaledDensity + 0.5f);
    }
}

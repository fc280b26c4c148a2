// Stand-in for the MagicIndicator library's unit helper (com.github.hackware1993:MagicIndicator,
// repackaged by the app as com.dalong.tablayoutindicator), which no registry serves.
package com.dalong.tablayoutindicator.buildins;

import android.content.Context;

/**
 * Unit conversion for the indicator views.
 */
public class UIUtil {

    private UIUtil() {
    }

    /**
     * Converts density-independent pixels to whole pixels of this screen, rounded.
     */
    public static int dip2px(Context context, double dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5);
    }
}

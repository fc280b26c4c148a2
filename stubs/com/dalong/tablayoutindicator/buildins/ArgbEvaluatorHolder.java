// Stand-in for the MagicIndicator library's colour blending helper (com.github.hackware1993:MagicIndicator,
// repackaged by the app as com.dalong.tablayoutindicator), which no registry serves.
package com.dalong.tablayoutindicator.buildins;

/**
 * Blends two ARGB colours.
 */
public class ArgbEvaluatorHolder {

    private ArgbEvaluatorHolder() {
    }

    /**
     * Each channel moves from the start colour to the end colour by fraction (0 gives start, 1 gives
     * end).
     */
    public static int eval(float fraction, int startValue, int endValue) {
        int color = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            int start = (startValue >>> shift) & 0xff;
            int end = (endValue >>> shift) & 0xff;
            int channel = Math.round(start + (end - start) * fraction);
            color |= (channel & 0xff) << shift;
        }
        return color;
    }
}

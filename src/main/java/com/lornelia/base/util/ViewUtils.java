package com.lornelia.base.util;

import android.content.Context;
import android.view.View;

/**
 * Unit conversion and fade helpers for views.
 */
public class ViewUtils {

    private static final long FADE_DURATION = 300;

    private ViewUtils() {
    }

    /**
     * Converts dp to whole pixels, rounded to the nearest: 20dp at density 1.5 gives 30.
     */
    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds positive values; negative dp round toward zero
        // instead.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Makes view visible and fades it in from transparent.
     */
    public static void fadeIn(View view) {
        // Cancelling first stops a running fadeOut, so its end action does not hide the view
        // again.
        view.animate().cancel();
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).setDuration(FADE_DURATION);
    }

    /**
     * Fades view out, then sets it GONE (gone true) or INVISIBLE. The alpha is restored at the end,
     * so a later setVisibility(VISIBLE) shows the view again.
     */
    public static void fadeOut(final View view, final boolean gone) {
        view.animate().cancel();
        // The end action runs only if the fade completes; a cancel, as in fadeIn, skips it.
        view.animate().alpha(0f).setDuration(FADE_DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(gone ? View.GONE : View.INVISIBLE);
                view.setAlpha(1f);
            }
        });
    }
}

package com.lornelia.cloud.util.addialog.transformer;

import android.annotation.SuppressLint;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

/**
 * Shrinks and fades neighbouring pages while swiping.
 */
public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
    /**
     * Pages never shrink below this, so the scale stays in [0.85, 1] for any position in [-1, 1].
     */
    private static final float MIN_SCALE = 0.85f;
    private static final float HALF = 0.5f;
    /**
     * Apply a property transformation to the given page.
     *
     * @param view     Apply the transformation to this page
     * @param position Position of page relative to the current front-and-center
     *                 position of the pager. 0 is front and center. 1 is one full
     *                 page position to the right, and -1 is one page position to the
     *                 left.
     */
    @SuppressLint("NewApi")
    @Override
    public void transformPage(View view, float position) {
        int pageWidth = view.getWidth();
        int pageHeight = view.getHeight();
        // Logs once per page per scroll frame.
        Log.e("TAG",view+" , "+position);
        if (position < -1) {
            view.setAlpha(0);
        } else if (position <= 1) {
            // Scale shrinks linearly until it hits the floor, for example position 0.1 gives 0.9
            // and position 0.5 or beyond gives 0.85.
            float scale = Math.max(MIN_SCALE, 1 - Math.abs(position));//当前页面
            // With height 1000 and scale 0.9 this is 1000 * 0.1 / 2 = 50.
            float verticalMargin = pageHeight * (1 - scale) / 2;
            float horizontalMargin = pageWidth * (1 - scale) / 2;
            if (position < 0) {
                // Moves the shrunken left page back toward the centre, for example 30 - 50 / 2 = 5
                // with width 600.
                view.setTranslationX(horizontalMargin - verticalMargin / 2);
            } else {
                view.setTranslationX(-horizontalMargin + verticalMargin / 2);
            }

            view.setScaleX(scale);
            view.setScaleY(scale);
            // Maps scale 0.85..1 to alpha 0.5..1, so neighbouring pages are half transparent at
            // most and never hidden inside [-1, 1].
            view.setAlpha((scale - MIN_SCALE) /
                    (1 - MIN_SCALE) * HALF + HALF);

        } else {
            view.setAlpha(0);
        }
    }
}

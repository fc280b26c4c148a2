package com.lornelia.cloud.util.addialog.transformer;

import android.annotation.SuppressLint;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

import com.nineoldandroids.view.ViewHelper;

/**
 * Rotates pages around their bottom center while swiping.
 */
public class RotateDownPageTransformer implements ViewPager.PageTransformer {
    /**
     * MIN_SCALE and HALF are not read in this class; only MAX_ROTATION affects the effect.
     */
    private static final float MIN_SCALE = 0.85f;
    private static final float HALF = 0.5f;
    private static final float MAX_ROTATION = 20.0f;
    /**
     * These fields are overwritten on every call and shared by all pages, so they hold only the
     * most recent page's value.
     */
    private float rotation,offset;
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
        // Runs once per page per scroll frame, so the log grows with every swipe.
        Log.e("TAG",view+" , "+position);
        // Pages outside [-1, 1] are reset to 0, so no page stays tilted once it leaves the visible
        // range.
        if (position < -1) {
            ViewHelper.setRotation(view, 0);
        } else if (position <= 1) {
            // Both branches do the same work; the sign of position alone decides which way the
            // page tilts.
            if (position < 0) {
                // Linear in position, for example -0.5 gives -10 and 1 gives the full 20.
                rotation = MAX_ROTATION * (position);
                // Half the measured width and the full measured height put the rotation centre at
                // the bottom middle of the page.
                ViewHelper.setPivotX(view, view.getMeasuredWidth() * 0.5f);
                ViewHelper.setPivotY(view, view.getMeasuredHeight());
                ViewHelper.setRotation(view, rotation);
            } else {
                rotation = MAX_ROTATION * (position);
                ViewHelper.setPivotX(view, view.getMeasuredWidth() * 0.5f);
                ViewHelper.setPivotY(view, view.getMeasuredHeight());
                ViewHelper.setRotation(view, rotation);
            }
        }else {
            ViewHelper.setRotation(view, 0);
        }
    }
}

package com.lornelia.cloud.util.addialog.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.nineoldandroids.view.ViewHelper;

/**
 * Depth page effect: the page on the right is scaled down and faded out,
 * the page on the left keeps the default slide transition.
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {
    /**
     * Smallest scale of a page entering from the right, reached at position 1.
     */
    private static final float MIN_SCALE = 0.75f;

    /**
     * position 的取值表示左右页面与当前状态改变的百分比。        
     * 从 1 到 0 ： 当前页面正在由切换状态向前状态变化       
     * 从 0 到 -1 ： 当前页面正在由切换状态向后状态变化
     *          小于-1 大于 1 ：当前页面处于后状态    
     */
    @Override
    public void transformPage(View view, float position) {
        // Read on every call, so the counter-translation follows the page's current laid-out
        // width.
        int pageWidth = view.getWidth();

        // Pages fully off-screen get 0 here and again in the last branch, so only pages in [-1, 1]
        // stay visible.
        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            ViewHelper.setAlpha(view, 0);
        } else if (position <= 0) { // [-1,0]
            // Use the default slide transition when moving to the left page
            ViewHelper.setAlpha(view, 1);
            // The outgoing left page is reset to its identity values, so an earlier frame's scale
            // or shift never carries over when the page moves back to the left.
            ViewHelper.setTranslationX(view, 0);
            ViewHelper.setScaleX(view, 1);
            ViewHelper.setScaleY(view, 1);
        } else if (position <= 1) { // (0,1]
            // Fade the page out.
            ViewHelper.setAlpha(view, 1 - position);
            // Counteract the default slide transition
            ViewHelper.setTranslationX(view, pageWidth * -position);
            // Scale the page down (between MIN_SCALE and 1)
            float scaleFactor = MIN_SCALE
                    + (1 - MIN_SCALE) * (1 - position);
            // For example, position 0.5 gives 0.75 + 0.25 * 0.5 = 0.875 on both axes, so the page
            // keeps its aspect ratio.
            ViewHelper.setScaleX(view, scaleFactor);
            ViewHelper.setScaleY(view, scaleFactor);
        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            ViewHelper.setAlpha(view, 0);
        }
    }
}

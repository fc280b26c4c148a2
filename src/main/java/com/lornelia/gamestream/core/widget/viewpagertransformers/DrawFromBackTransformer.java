/*
 * Fades and scales pages by their ViewPager position and hides any page more than one page away.
 * The page between -1 and 0 fades out while shrinking toward 75%. The page between 0 and 1 is
 * hidden beyond 0.5, then grows from 75% to full size as it nears the centre.
 */
package com.lornelia.gamestream.core.widget.viewpagertransformers;

import android.support.v4.view.ViewPager;
import android.view.View;

public class DrawFromBackTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View view, float position) {
        int pageWidth = view.getWidth();

        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            view.setAlpha(0);

        } else if (position <= 0) { // [-1,0]
            // Alpha falls from 1 at the centre to 0 at -1. The opposite-signed offset holds the
            // page where it is while it fades.
            view.setAlpha(1 + position);
            view.setTranslationX(pageWidth * -position);
            // Scale runs linearly from 0.75 at -1 to 1 at 0, so -0.5 gives 0.875.
            float scaleFactor = 0.75f + (1 - Math.abs(position)) * (1 - 0.75f);
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);

        } else if (position <= 1) { // (0,1]
            float scaleFactor;
            if (position > 0.5 && position <= 1) {
                view.setAlpha(0);
                view.setTranslationX(pageWidth * -position);
            } else if (position > 0.3 && position <= 0.5) {

                view.setAlpha(1);
                view.setTranslationX(pageWidth * position);
                scaleFactor = 0.75f;
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);
            } else if (position <= 0.3) {
                view.setAlpha(1);
                view.setTranslationX(pageWidth * position);
                // Growth is capped at 0.25, so full size is reached by position 0.05. At 0.1 the
                // scale is 0.75 + 0.2 = 0.95.
                scaleFactor = (float) (0.3 - position);
                if (scaleFactor >= 0.25f)
                    scaleFactor = 0.25f;
                scaleFactor = 0.75f + scaleFactor;
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);
            }

        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            view.setAlpha(0);
        }
    }
}

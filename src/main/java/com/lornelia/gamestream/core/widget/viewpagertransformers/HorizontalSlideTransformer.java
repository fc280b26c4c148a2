/*
 * Shifts each page sideways by an amount derived from a scale that shrinks with distance, but
 * never below 0.96. The scale itself is never applied to the view.
 */
package com.lornelia.gamestream.core.widget.viewpagertransformers;

import android.view.View;

public class HorizontalSlideTransformer extends BaseTransformer {
    @Override
    protected void onTransform(View view, float position) {
        if(!(position >= -1.0F || position <= 1.0F)) {
            return;
        }
        float height = (float)view.getHeight();
        final float MIN_SCALE = 0.96f;
        float scale =Math.max(MIN_SCALE, 1- Math.abs(position));

        // Example: with height 1000, width 600 and position 0.5, the scale is 0.96, giving 20 and
        // 12. The page moves 8 px right for a positive position and 8 px left for a negative one.
        float translationX = ((1-scale)*height)/2;
        float translationY = ((1-scale)*view.getWidth())/2;

        view.setPivotY(height * 0.5F);
        if (position < 0.0F) {
            view.setTranslationX(translationY - translationX);
        } else {
            view.setTranslationX(-translationY + translationX);
        }

    }
}

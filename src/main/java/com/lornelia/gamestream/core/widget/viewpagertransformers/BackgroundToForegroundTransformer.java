/*
 * Scales and shifts each page by its position: pages on the positive side shrink toward a
 * half-size floor, while pages on the negative side keep full size.
 */
package com.lornelia.gamestream.core.widget.viewpagertransformers;

import android.view.View;

public class BackgroundToForegroundTransformer extends BaseTransformer {
    @Override
    protected void onTransform(View view, float position) {
        final float height = view.getHeight();
        final float width = view.getWidth();
        // For example, position 0.25 gives scale 0.75, and 0.8 gives 0.2, which is raised to the
        // 0.5 floor. Every negative position scales to 1.
        final float scale = atLeast(position < 0 ? 1f : Math.abs(1f - position), 0.5f);

        view.setScaleX(scale);
        view.setScaleY(scale);
        view.setPivotX(width * 0.5f);
        view.setPivotY(height * 0.5f);
        view.setTranslationX(position < 0 ? width * position : -width * position * 0.25f);
    }

    private static final float atLeast(float a, float b) {
        return a < b ? b : a;
    }
}

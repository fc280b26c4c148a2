package com.lornelia.gamestream.core.widget.viewpagertransformers;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Base of the page transformers: resets what an earlier transform may have left on the page,
 * then lets the subclass apply its effect.
 */
public abstract class BaseTransformer implements ViewPager.PageTransformer {

    /**
     * @param position the page's position relative to the current one: 0 is current, -1 one page
     *                 to the left, 1 one page to the right
     */
    protected abstract void onTransform(View view, float position);

    @Override
    public void transformPage(View view, float position) {
        // A page is reused at many positions, so every property a subclass may touch is put back
        // first. A subclass setting anything else must reset it itself.
        view.setRotationX(0);
        view.setRotationY(0);
        view.setRotation(0);
        view.setScaleX(1);
        view.setScaleY(1);
        view.setPivotX(0);
        view.setPivotY(0);
        view.setTranslationY(0);
        view.setTranslationX(0);
        // A page a full page or more away is hidden; onTransform may set another alpha.
        view.setAlpha(position <= -1f || position >= 1f ? 0f : 1f);
        onTransform(view, position);
    }
}

package com.lornelia.base.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;

/**
 * Slide animations of bottom sheets: the view enters from below its own bottom edge and leaves
 * the same way.
 */
public class AnimationUtil {

    /**
     * Milliseconds, the same for entering and leaving.
     */
    private static final long DURATION = 250;

    public interface OnAnimationEndListener {
        void onAnimationEnd();
    }

    private AnimationUtil() {
    }

    /**
     * Slides view up from one view height below its place.
     */
    public static void startEnterAnimation(final View view) {
        // Goes from one height down to no translation, so the view ends exactly at its laid-out
        // place.
        slide(view, 1f, 0f, null);
    }

    /**
     * Slides view down by its height, then calls listener. A null view (nothing was shown) calls
     * listener at once.
     */
    public static void startExitAnimation(View view, OnAnimationEndListener listener) {
        if (view == null) {
            if (listener != null) {
                listener.onAnimationEnd();
            }
            return;
        }
        // The view is left translated by one height at the end; nothing here changes its
        // visibility.
        slide(view, 0f, 1f, listener);
    }

    /**
     * Moves view between from and to, in units of its height. The height is read on each frame,
     * because an entering view is not laid out yet when the animation starts.
     */
    private static void slide(final View view, float from, float to,
            final OnAnimationEndListener listener) {
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // getHeight() is 0 until layout, so the first frames of an entering view may not
                // move it.
                view.setTranslationY((float) animation.getAnimatedValue() * view.getHeight());
            }
        });
        if (listener != null) {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    listener.onAnimationEnd();
                }
            });
        }
        animator.start();
    }
}

package com.lornelia.gamestream.core.widget.interpolator;

import android.animation.TimeInterpolator;

/**
 * The meter's default easing: starts fast and slows down towards the end.
 */
public class DefaultInterpolator implements TimeInterpolator {

    @Override
    public float getInterpolation(float input) {
        return 1f - (1f - input) * (1f - input);
    }
}

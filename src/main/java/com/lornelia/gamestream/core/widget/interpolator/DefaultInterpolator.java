package com.lornelia.gamestream.core.widget.interpolator;

import android.animation.TimeInterpolator;

/**
 * Ease-in-out curve: slow at both ends, fastest in the middle.
 */
public class DefaultInterpolator implements TimeInterpolator {
    @Override
    public float getInterpolation(float input) {
        // cos((t + 1)π) / 2 + 0.5 maps 0 to 0, 0.5 to 0.5 and 1 to 1.
        return (float) (Math.cos((input + 1) * Math.PI) / 2.0f) + 0.5f;
    }
}

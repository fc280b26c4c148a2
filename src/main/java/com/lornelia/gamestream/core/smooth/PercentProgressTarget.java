package com.lornelia.gamestream.core.smooth;

/**
 * A progress view driven by a fraction from 0 to 1, either at once or moving smoothly to it.
 */
public interface PercentProgressTarget {

    /** The progress shown now, 0 to 1. */
    float getPercent();

    /** Shows the progress at once. */
    void setPercent(float percent);

    /** Moves the progress smoothly to the percent. */
    void setSmoothPercent(float percent);

    /** Moves the progress smoothly to the percent over the duration, in ms. */
    void setSmoothPercent(float percent, long duration);
}

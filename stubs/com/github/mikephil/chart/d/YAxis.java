// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, repackaged by the app as
// com.github.mikephil.chart), which no registry serves.
package com.github.mikephil.chart.d;

/**
 * A y axis of the chart, drawn as a line on its side of the plot. Its spaces widen the value range
 * of the data sets plotted against it, so their lines keep away from the plot's top and bottom.
 */
public class YAxis extends ComponentBase {
    private float spaceTop = 10f;
    private float spaceBottom = 10f;

    /**
     * Room above the largest value, in percent of the value range.
     */
    public void setSpaceTop(float percent) {
        spaceTop = percent;
    }

    public float getSpaceTop() {
        return spaceTop;
    }

    /**
     * Room below the smallest value, in percent of the value range.
     */
    public void setSpaceBottom(float percent) {
        spaceBottom = percent;
    }

    public float getSpaceBottom() {
        return spaceBottom;
    }

    /**
     * The axis a data set is plotted against.
     */
    public enum AxisDependency {
        LEFT, RIGHT
    }
}

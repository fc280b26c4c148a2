// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, repackaged by the app as
// com.github.mikephil.chart), which no registry serves.
package com.github.mikephil.chart.d;

/**
 * The chart's x axis, drawn as a line along the bottom of the plot.
 */
public class XAxis extends ComponentBase {
}

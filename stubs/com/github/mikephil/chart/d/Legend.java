// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, repackaged by the app as
// com.github.mikephil.chart), which no registry serves.
package com.github.mikephil.chart.d;

/**
 * The chart's legend: a colour mark and the label of each data set, drawn at the bottom left.
 */
public class Legend extends ComponentBase {
}

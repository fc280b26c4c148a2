// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, repackaged by the app as
// com.github.mikephil.chart), which no registry serves.
package com.github.mikephil.chart.d;

/**
 * The chart's description. The callers give it no text, so nothing is drawn for it.
 */
public class Description extends ComponentBase {
}

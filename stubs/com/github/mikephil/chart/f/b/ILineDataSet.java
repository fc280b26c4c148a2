// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, repackaged by the app as
// com.github.mikephil.chart), which no registry serves.
package com.github.mikephil.chart.f.b;

import com.github.mikephil.chart.d.YAxis;
import com.github.mikephil.chart.data.Entry;

/**
 * The points of one line with how it is drawn.
 */
public interface ILineDataSet {

    int getEntryCount();

    Entry getEntryForIndex(int index);

    /**
     * Appends the point; points are expected in growing x order.
     */
    void addEntry(Entry entry);

    String getLabel();

    YAxis.AxisDependency getAxisDependency();

    int getColor();

    float getLineWidth();

    /**
     * Alpha (0..255) of the area under the line when it is filled.
     */
    int getFillAlpha();

    boolean isDrawCirclesEnabled();

    boolean isDrawValuesEnabled();

    boolean isDrawFilledEnabled();
}

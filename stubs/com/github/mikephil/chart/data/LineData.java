// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, repackaged by the app as
// com.github.mikephil.chart), which no registry serves.
package com.github.mikephil.chart.data;

import android.graphics.Color;

import com.github.mikephil.chart.f.b.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * The data sets (lines) a chart shows.
 */
public class LineData {
    private final List<ILineDataSet> dataSets = new ArrayList<>();
    private int valueTextColor = Color.BLACK;

    /**
     * Colour of the values written at the points of sets that draw them.
     */
    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }

    /**
     * Null when there is no set at this index.
     */
    public ILineDataSet getDataSetByIndex(int index) {
        return index >= 0 && index < dataSets.size() ? dataSets.get(index) : null;
    }

    public void addDataSet(ILineDataSet dataSet) {
        dataSets.add(dataSet);
    }

    public List<ILineDataSet> getDataSets() {
        return dataSets;
    }

    /**
     * Appends the point to the set at this index; nothing happens when there is none.
     */
    public void addEntry(Entry entry, int dataSetIndex) {
        ILineDataSet set = getDataSetByIndex(dataSetIndex);
        if (set != null) {
            set.addEntry(entry);
        }
    }

    /**
     * Number of points of all sets together.
     */
    public int getEntryCount() {
        int count = 0;
        for (ILineDataSet set : dataSets) {
            count += set.getEntryCount();
        }
        return count;
    }
}

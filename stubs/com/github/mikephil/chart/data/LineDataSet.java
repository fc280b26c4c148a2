// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, repackaged by the app as
// com.github.mikephil.chart), which no registry serves.
package com.github.mikephil.chart.data;

import android.graphics.Color;

import com.github.mikephil.chart.d.YAxis;
import com.github.mikephil.chart.f.b.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * The points of one line and how it is drawn: by default a light blue 1 px line with a circle and
 * the value at each point, not filled.
 */
public class LineDataSet implements ILineDataSet {
    private final List<Entry> entries;
    private final String label;
    private YAxis.AxisDependency axisDependency = YAxis.AxisDependency.LEFT;
    private int color = Color.rgb(140, 234, 255);
    /**
     * MPAndroidChart starts the line at 2.5 dp, while this stub starts it at 1 px. The library
     * also clamps the width passed to setLineWidth to at most 10 and converts it from dp to
     * pixels, whereas this stub stores the value as given.
     */
    private float lineWidth = 1f;
    private int fillAlpha = 85;
    private boolean drawCircles = true;
    private boolean drawValues = true;
    private boolean drawFilled;

    /**
     * A null list starts the set empty.
     */
    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries != null ? entries : new ArrayList<Entry>();
        this.label = label;
    }

    @Override
    public int getEntryCount() {
        return entries.size();
    }

    @Override
    public Entry getEntryForIndex(int index) {
        return entries.get(index);
    }

    @Override
    public void addEntry(Entry entry) {
        entries.add(entry);
    }

    @Override
    public String getLabel() {
        return label;
    }

    public void setAxisDependency(YAxis.AxisDependency axisDependency) {
        this.axisDependency = axisDependency;
    }

    @Override
    public YAxis.AxisDependency getAxisDependency() {
        return axisDependency;
    }

    public void setColor(int color) {
        this.color = color;
    }

    @Override
    public int getColor() {
        return color;
    }

    /**
     * In pixels.
     */
    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    @Override
    public float getLineWidth() {
        return lineWidth;
    }

    public void setFillAlpha(int fillAlpha) {
        this.fillAlpha = fillAlpha;
    }

    @Override
    public int getFillAlpha() {
        return fillAlpha;
    }

    public void setDrawCircles(boolean drawCircles) {
        this.drawCircles = drawCircles;
    }

    @Override
    public boolean isDrawCirclesEnabled() {
        return drawCircles;
    }

    public void setDrawValues(boolean drawValues) {
        this.drawValues = drawValues;
    }

    @Override
    public boolean isDrawValuesEnabled() {
        return drawValues;
    }

    public void setDrawFilled(boolean drawFilled) {
        this.drawFilled = drawFilled;
    }

    @Override
    public boolean isDrawFilledEnabled() {
        return drawFilled;
    }
}

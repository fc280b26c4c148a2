// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, repackaged by the app as
// com.github.mikephil.chart), which no registry serves.
package com.github.mikephil.chart.data;

/**
 * One point of a line.
 */
public class Entry {
    private final float x;
    private final float y;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}

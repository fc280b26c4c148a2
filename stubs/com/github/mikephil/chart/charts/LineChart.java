// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, repackaged by the app as
// com.github.mikephil.chart), which no registry serves.
package com.github.mikephil.chart.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.chart.d.Description;
import com.github.mikephil.chart.d.Legend;
import com.github.mikephil.chart.d.XAxis;
import com.github.mikephil.chart.d.YAxis;
import com.github.mikephil.chart.data.Entry;
import com.github.mikephil.chart.data.LineData;
import com.github.mikephil.chart.f.b.ILineDataSet;

/**
 * Draws the lines of its LineData in the plot area (the view less its viewport offsets). At most
 * the visible x range is shown, starting where the view was last moved to; the y range of each axis
 * spans the values of the sets plotted against it, widened by the axis's spaces. This stand-in
 * offers no touch gestures.
 */
public class LineChart extends View {
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF plot = new RectF();
    private final float density;
    private LineData data;
    private boolean drawGridBackground = true;
    private float offsetLeft;
    private float offsetTop;
    private float offsetRight;
    private float offsetBottom;
    private float visibleXRangeMaximum = Float.NaN;
    private float viewX = Float.NaN;
    private float xMin;
    private float xMax;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
    }

    public void setData(LineData data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public LineData getLineData() {
        return data;
    }

    /**
     * Takes in points added to the data since it was set, and redraws.
     */
    public void notifyDataSetChanged() {
        xMin = Float.MAX_VALUE;
        xMax = -Float.MAX_VALUE;
        if (data != null) {
            for (ILineDataSet set : data.getDataSets()) {
                for (int i = 0; i < set.getEntryCount(); i++) {
                    float x = set.getEntryForIndex(i).getX();
                    xMin = Math.min(xMin, x);
                    xMax = Math.max(xMax, x);
                }
            }
        }
        invalidate();
    }

    /**
     * Shows the x range from this value on, as far as the data reaches.
     */
    public void moveViewToX(float xValue) {
        viewX = xValue;
        invalidate();
    }

    public void setVisibleXRangeMaximum(float maxXRange) {
        visibleXRangeMaximum = maxXRange;
        invalidate();
    }

    /**
     * Pixels between the view's edges and the plot area.
     */
    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        offsetLeft = left;
        offsetTop = top;
        offsetRight = right;
        offsetBottom = bottom;
        invalidate();
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    /**
     * Whether the plot area is painted light grey behind the lines.
     */
    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
        invalidate();
    }

    /**
     * No gestures in this stand-in; its caller turns touch off.
     */
    public void setTouchEnabled(boolean enabled) {
    }

    /**
     * No gestures in this stand-in.
     */
    public void setDragEnabled(boolean enabled) {
    }

    /**
     * No gestures in this stand-in.
     */
    public void setScaleEnabled(boolean enabled) {
    }

    /**
     * No gestures in this stand-in.
     */
    public void setPinchZoom(boolean enabled) {
    }

    /**
     * First x value shown: where the view was moved to, kept inside the data so that the visible
     * range is filled.
     */
    private float getLowestVisibleX() {
        float start = Float.isNaN(viewX) ? xMin : viewX;
        return Math.max(xMin, Math.min(start, xMax - visibleRange()));
    }

    private float visibleRange() {
        float range = xMax - xMin;
        return Float.isNaN(visibleXRangeMaximum) ? range : Math.min(range, visibleXRangeMaximum);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        plot.set(offsetLeft, offsetTop, getWidth() - offsetRight, getHeight() - offsetBottom);
        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xfff0f0f0);
            canvas.drawRect(plot, paint);
        }
        if (data != null && xMax >= xMin) {
            canvas.save();
            canvas.clipRect(plot);
            for (ILineDataSet set : data.getDataSets()) {
                drawDataSet(canvas, set);
            }
            canvas.restore();
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(density);
        paint.setColor(0xff808080);
        // This stub draws only the bare axis lines, while MPAndroidChart also draws axis labels
        // and grid lines unless they are turned off.
        if (xAxis.isEnabled()) {
            canvas.drawLine(plot.left, plot.bottom, plot.right, plot.bottom, paint);
        }
        if (axisLeft.isEnabled()) {
            canvas.drawLine(plot.left, plot.top, plot.left, plot.bottom, paint);
        }
        if (axisRight.isEnabled()) {
            canvas.drawLine(plot.right, plot.top, plot.right, plot.bottom, paint);
        }
        if (legend.isEnabled() && data != null) {
            drawLegend(canvas);
        }
    }

    private void drawDataSet(Canvas canvas, ILineDataSet set) {
        int count = set.getEntryCount();
        if (count == 0) {
            return;
        }
        YAxis axis = set.getAxisDependency() == YAxis.AxisDependency.RIGHT ? axisRight : axisLeft;
        float[] yRange = yRange(set.getAxisDependency());
        float span = yRange[1] - yRange[0];
        float bottom = yRange[0] - span * axis.getSpaceBottom() / 100f;
        float top = yRange[1] + span * axis.getSpaceTop() / 100f;
        float range = visibleRange();
        float scaleX = range > 0 ? plot.width() / range : 0;
        float lowestX = getLowestVisibleX();

        path.reset();
        for (int i = 0; i < count; i++) {
            Entry entry = set.getEntryForIndex(i);
            float px = plot.left + (entry.getX() - lowestX) * scaleX;
            float py = plot.bottom - (entry.getY() - bottom) / (top - bottom) * plot.height();
            if (i == 0) {
                path.moveTo(px, py);
            } else {
                path.lineTo(px, py);
            }
        }
        if (set.isDrawFilledEnabled()) {
            Path fill = new Path(path);
            fill.lineTo(plot.left + (set.getEntryForIndex(count - 1).getX() - lowestX) * scaleX, plot.bottom);
            fill.lineTo(plot.left + (set.getEntryForIndex(0).getX() - lowestX) * scaleX, plot.bottom);
            fill.close();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getColor());
            paint.setAlpha(set.getFillAlpha());
            canvas.drawPath(fill, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(set.getColor());
        paint.setStrokeWidth(set.getLineWidth());
        canvas.drawPath(path, paint);

        if (set.isDrawCirclesEnabled() || set.isDrawValuesEnabled()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(9 * density);
            for (int i = 0; i < count; i++) {
                Entry entry = set.getEntryForIndex(i);
                float px = plot.left + (entry.getX() - lowestX) * scaleX;
                float py = plot.bottom - (entry.getY() - bottom) / (top - bottom) * plot.height();
                if (set.isDrawCirclesEnabled()) {
                    paint.setColor(set.getColor());
                    canvas.drawCircle(px, py, 3 * density, paint);
                }
                if (set.isDrawValuesEnabled()) {
                    paint.setColor(data.getValueTextColor());
                    canvas.drawText(String.valueOf(entry.getY()), px, py - 5 * density, paint);
                }
            }
        }
    }

    /**
     * Smallest and largest value of the sets plotted against this axis; a single value is given a
     * range of one either side.
     */
    private float[] yRange(YAxis.AxisDependency dependency) {
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        for (ILineDataSet set : data.getDataSets()) {
            if (set.getAxisDependency() != dependency) {
                continue;
            }
            for (int i = 0; i < set.getEntryCount(); i++) {
                float y = set.getEntryForIndex(i).getY();
                min = Math.min(min, y);
                max = Math.max(max, y);
            }
        }
        if (max <= min) {
            return new float[] {min - 1, min + 1};
        }
        return new float[] {min, max};
    }

    private void drawLegend(Canvas canvas) {
        float size = 8 * density;
        float x = plot.left + size;
        float baseline = plot.bottom - size;
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(size * 1.25f);
        for (ILineDataSet set : data.getDataSets()) {
            paint.setColor(set.getColor());
            canvas.drawRect(x, baseline - size, x + size, baseline, paint);
            x += size * 1.5f;
            String label = set.getLabel() == null ? "" : set.getLabel();
            paint.setColor(0xff404040);
            canvas.drawText(label, x, baseline, paint);
            x += paint.measureText(label) + size * 2;
        }
    }
}

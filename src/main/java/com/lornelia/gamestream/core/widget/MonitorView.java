/*
 * Shows a monitoring panel with text labels and five scrolling line charts for RTT, FPS, network
 * speed, hardware latency and packet loss, plus a close button. Construction inflates the layout,
 * binds the views and gives every chart its look and an empty LineData. Callers must call
 * enableMonitorView(true) before any refresh* call has an effect. Each refresh* method updates its
 * label and passes the number to a matching add*Point method, which appends it to a single data
 * set and scrolls the chart so the newest 60 points stay visible.
 */
package com.lornelia.gamestream.core.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.utils.OnNoDoubleClickListener;
import com.github.mikephil.chart.charts.LineChart;
import com.github.mikephil.chart.d.YAxis;
import com.github.mikephil.chart.data.Entry;
import com.github.mikephil.chart.data.LineData;
import com.github.mikephil.chart.data.LineDataSet;
import com.github.mikephil.chart.f.b.ILineDataSet;

/**
 * Every constructor runs initViews, so the child views and charts exist before any public method
 * can be used.
 */
public class MonitorView extends LinearLayout {
    private TextView rttValueView;
    private TextView rttView;
    private TextView fpsView;
    private TextView speedView;
    private TextView hwLatencyView;
    private TextView packetLossView;

    private LineChart rttChart;
    private LineChart fpsChart;
    private LineChart networkSpeedChart;
    private LineChart hwLatencyChart;
    private LineChart packetLossChart;


    /**
     * Gate read by every refresh* method; it starts false, so updates are dropped until
     * enableMonitorView(true) is called.
     */
    private boolean enabled;

    /**
     * Receives the close-button callback; while it is null, tapping close does nothing.
     */
    private CloseListener closeListener;

    public interface CloseListener {
        void onCloseMonitorView();
    }

    public MonitorView(Context context) {
        super(context);
        initViews(context);
    }

    public MonitorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public MonitorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * The layout is inflated into this view, so findViewById can see its children; refreshCharts
     * must run after the charts are bound, because styleChart sets up each bound chart.
     */
    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.dl_monitor_view, this);
        // The label bound from the resolution id is kept in rttValueView and written only by
        // refreshResolution; the RTT number goes to rttView.
        rttValueView = (TextView) findViewById(R.id.tv_monitor_resolution_value);
        rttView = (TextView) findViewById(R.id.tv_monitor_rtt);
        fpsView = (TextView) findViewById(R.id.tv_monitor_fps);
        speedView = (TextView) findViewById(R.id.tv_monitor_speed);
        hwLatencyView = (TextView)findViewById(R.id.tv_monitor_hw_latency_value);
        packetLossView = (TextView)findViewById(R.id.tv_monitor_packet_loss_value);

        rttChart = (LineChart) findViewById(R.id.line_char_rtt);
        fpsChart = (LineChart) findViewById(R.id.line_char_fps);
        networkSpeedChart = (LineChart) findViewById(R.id.line_char_dl_speed);
        hwLatencyChart = (LineChart)findViewById(R.id.line_char_hw_latency);
        packetLossChart = (LineChart) findViewById(R.id.line_char_packet_loss_rate);

        ImageView closeButton = (ImageView) findViewById(R.id.iv_close_monitor_view);
        closeButton.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (closeListener != null) {
                    closeListener.onCloseMonitorView();
                }
            }
        });

        // Gives each chart the non-null LineData that the add*Point methods rely on; their data
        // sets are only created when the first point arrives.
        refreshCharts();
    }

    public void setOnMonitorViewCloseListener(CloseListener listener) {
        closeListener = listener;
    }

    private void refreshCharts() {
        styleChart(rttChart);
        styleChart(fpsChart);
        styleChart(networkSpeedChart);
        styleChart(hwLatencyChart);
        styleChart(packetLossChart);
    }

    /**
     * Each chart gets its own fresh LineData and a look with no grid, legend, description or axes,
     * and a transparent background colour under the drawable set from resources.
     */
    private void styleChart(LineChart chart) {
        LineData lineData = new LineData();
        lineData.setValueTextColor(Color.WHITE);
        chart.getDescription().setEnabled(false);

        chart.setDrawGridBackground(false);
        // With touch off, the chart moves only through the moveViewToX calls in the add*Point
        // methods.
        chart.setTouchEnabled(false);
        chart.setDragEnabled(true);
        chart.setScaleEnabled(true);
        chart.setPinchZoom(false);
        chart.setBackgroundColor(0x00000000);
        // Leaves 10 px on the left and right and nothing above or below, so the line can use the
        // full height.
        chart.setViewPortOffsets(10, 0, 10, 0);
        chart.setData(lineData);
        chart.setBackground(getContext().getResources().getDrawable(R.drawable.dl_shape_monitor_char_bg));

        chart.getLegend().setEnabled(false);

        // The left axis is hidden, yet the data sets from createLineDataSet depend on it, so its
        // 40 percent top and bottom spacing still keeps the line away from the chart edges.
        chart.getAxisLeft().setEnabled(false);
        chart.getAxisLeft().setSpaceTop(40f);
        chart.getAxisLeft().setSpaceBottom(40f);
        chart.getAxisRight().setEnabled(false);
        chart.getXAxis().setEnabled(false);
    }

    /**
     * Sets the gate for all refresh* methods; passing false stops label and chart updates but
     * keeps what is already drawn.
     */
    public void enableMonitorView(boolean enable) {
        enabled = enable;
    }

    /**
     * A null or empty resolution leaves the previous text in place.
     */
    public void refreshResolution(String resolution) {
        if (!enabled) return;
        if (!TextUtils.isEmpty(resolution)) {
            rttValueView.setText(resolution);
        }
    }

    /**
     * An empty label keeps the old text, but the number is still plotted, so the chart goes on
     * moving even when no text is supplied.
     */
    public void refreshNetworkSpeed(String value, int speed) {
        if (!enabled) return;
        if (!TextUtils.isEmpty(value)) {
            speedView.setText(value);
        }

        addNetworkSpeedPoint(speed);
    }

    public void refreshFps(String fpsText, int fps) {
        if (!enabled) return;
        if (!TextUtils.isEmpty(fpsText)) {
            fpsView.setText(fpsText);
        }

        addFpsPoint(fps);
    }

    public void refreshRtt(String rttText, int rtt) {
        if (!enabled) return;
        if (!TextUtils.isEmpty(rttText)) {
            rttView.setText(rttText);
        }

        addRttPoint(rtt);
    }

    public void refreshHwLatency(String hwText, int hwLatency) {
        if (!enabled) return;
        if (!TextUtils.isEmpty(hwText)) {
            hwLatencyView.setText(hwText);
        }

        addHwLatencyPoint(hwLatency);
    }

    public void refreshPacketLossRate(String packetLossRateText, int packetLossRate) {
        if (!enabled) return;
        if (!TextUtils.isEmpty(packetLossRateText)) {
            packetLossView.setText(packetLossRateText);
        }

        // Values above 100 are plotted as 100, so one spike cannot stretch the y range; lower
        // values, negatives included, pass through unchanged.
        int lossRate = packetLossRate > 100 ? 100: packetLossRate;
        addPacketLossPoint(lossRate);
    }

    /**
     * Appends one RTT sample to the single data set at index 0 and creates that set the first
     * time. The LineData null check only matters if styleChart did not run.
     */
    private void addRttPoint(int rtt) {
        LineData lineData = rttChart.getLineData();
        if (lineData != null) {
            ILineDataSet set = lineData.getDataSetByIndex(0);
            if (set == null) {
                set = createLineDataSet("rttLineChar", getContext().getResources().getColor(R.color.dl_monitor_rtt));
                lineData.addDataSet(set);
            }

            // pad with zero entries so the chart always spans 60 points
            while (set.getEntryCount() < 60) {
                lineData.addEntry(new Entry(set.getEntryCount(), 0.0f), 0);
            }

            // Example: on the first call the set is empty, so the padding loop adds x = 0..59 at
            // 0, and the sample becomes x = 60, giving 61 entries. Later calls skip the loop and
            // add x = 61, 62 and so on.
            lineData.addEntry(new Entry(set.getEntryCount(), rtt), 0);

            rttChart.notifyDataSetChanged();
            // The visible range has to be reset after notifyDataSetChanged, because the chart
            // recalculates its bounds; moving to the entry count then keeps the newest 60 x values
            // on screen.
            rttChart.setVisibleXRangeMaximum(60f);

           // LineData.getEntryCount counts the entries of every data set, and here there is only
           // one, so it equals the next x value.
           rttChart.moveViewToX((float) lineData.getEntryCount());
        }
    }

    /**
     * Works like addRttPoint, on the FPS chart with its own colour and label.
     */
    private void addFpsPoint(int fps) {
        LineData lineData = fpsChart.getLineData();
        if (lineData != null) {
            ILineDataSet set = lineData.getDataSetByIndex(0);
            if (set == null) {
                set = createLineDataSet("fpsLineChar", getContext().getResources().getColor(R.color.dl_monitor_fps));
                lineData.addDataSet(set);
            }

            while (set.getEntryCount() < 60) {
                lineData.addEntry(new Entry(set.getEntryCount(), 0.0f), 0);
            }

            lineData.addEntry(new Entry(set.getEntryCount(), fps), 0);

            fpsChart.notifyDataSetChanged();
            fpsChart.setVisibleXRangeMaximum(60f);

            fpsChart.moveViewToX((float) lineData.getEntryCount());
        }
    }

    /**
     * Works like addRttPoint, on the network-speed chart; the value is the whole number computed
     * by the caller.
     */
    private void addNetworkSpeedPoint(int speed) {
        LineData lineData = networkSpeedChart.getLineData();
        if (lineData != null) {
            ILineDataSet set = lineData.getDataSetByIndex(0);
            if (set == null) {
                set = createLineDataSet("networkSpeedLineChar", getContext().getResources().getColor(R.color.dl_monitor_network_speed));
                lineData.addDataSet(set);
            }

            while (set.getEntryCount() < 60) {
                lineData.addEntry(new Entry(set.getEntryCount(), 0.0f), 0);
            }

            lineData.addEntry(new Entry(set.getEntryCount(), speed), 0);

            networkSpeedChart.notifyDataSetChanged();
            networkSpeedChart.setVisibleXRangeMaximum(60f);

            networkSpeedChart.moveViewToX((float) lineData.getEntryCount());
        }
    }

    /**
     * Works like addRttPoint; it takes a float, and refreshPacketLossRate passes the capped int,
     * which is widened here.
     */
    private void addPacketLossPoint(float lossRate) {
        LineData lineData = packetLossChart.getLineData();
        if (lineData != null) {
            ILineDataSet set = lineData.getDataSetByIndex(0);
            if (set == null) {
                set = createLineDataSet("packetLossRate", getContext().getResources().getColor(R.color.dl_monitor_packet_loss_rate));
                lineData.addDataSet(set);
            }

            while (set.getEntryCount() < 60) {
                lineData.addEntry(new Entry(set.getEntryCount(), 0.0f), 0);
            }

            lineData.addEntry(new Entry(set.getEntryCount(), lossRate), 0);

            packetLossChart.notifyDataSetChanged();
            packetLossChart.setVisibleXRangeMaximum(60f);

            packetLossChart.moveViewToX((float) lineData.getEntryCount());
        }
    }

    /**
     * Works like addRttPoint, on the hardware-latency chart.
     */
    private void addHwLatencyPoint(int hwLatency) {
        LineData lineData = hwLatencyChart.getLineData();
        if (lineData != null) {
            ILineDataSet set = lineData.getDataSetByIndex(0);
            if (set == null) {
                set = createLineDataSet("hwLatencyLineChar", getContext().getResources().getColor(R.color.dl_monitor_hw_latency));
                lineData.addDataSet(set);
            }

            while (set.getEntryCount() < 60) {
                lineData.addEntry(new Entry(set.getEntryCount(), 0.0f), 0);
            }

            lineData.addEntry(new Entry(set.getEntryCount(), hwLatency), 0);

            hwLatencyChart.notifyDataSetChanged();
            hwLatencyChart.setVisibleXRangeMaximum(60f);

            hwLatencyChart.moveViewToX((float) lineData.getEntryCount());
        }
    }

    /**
     * The set starts with no entries (null list) and draws a bare 1 px line with no circles, value
     * labels or fill. The fill alpha therefore has no visible effect while fill drawing is off.
     */
    private LineDataSet createLineDataSet(String label, int color) {
        LineDataSet set = new LineDataSet(null, label);
        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        set.setColor(color);
        set.setLineWidth(1f);
        set.setFillAlpha(65);
        set.setDrawCircles(false);
        set.setDrawValues(false);
        set.setDrawFilled(false);
        return set;
    }
}

/*
 * Checks MonitorView's charts in a plain activity. A refresh made before the monitor is enabled
 * must leave the RTT chart without a data set. After enabling, one RTT sample and one packet-loss
 * sample are sent. The label shows the text it was given, each chart's first data set holds 60
 * padding entries followed by the sample, and the loss value is capped. dataSet reads a chart's
 * first data set by view id.
 */
package com.lornelia.gamestream.core.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.TextView;

import com.github.mikephil.chart.charts.LineChart;
import com.github.mikephil.chart.f.b.ILineDataSet;
import com.lornelia.gamestream.core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The in-stream real-time monitor plotting its samples on the chart. */
@RunWith(RobolectricTestRunner.class)
public class MonitorViewTest {

    @Test
    public void samplesAreLabelledAndPlottedAfterSixtyPointsOfPadding() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MonitorView monitor = new MonitorView(activity);

        monitor.refreshRtt("12 ms", 12);
        // getLineData is not null here, since it is called without a guard, but there is no data
        // set yet, so a refresh while disabled plots nothing.
        assertNull(dataSet(monitor, R.id.line_char_rtt));

        monitor.enableMonitorView(true);
        monitor.refreshRtt("12 ms", 12);
        monitor.refreshPacketLossRate("150%", 150);

        assertEquals("12 ms", ((TextView) monitor.findViewById(R.id.tv_monitor_rtt)).getText().toString());
        ILineDataSet rtt = dataSet(monitor, R.id.line_char_rtt);
        // 61 entries are 60 padding entries plus the one sample, which therefore sits at index 60.
        assertEquals(61, rtt.getEntryCount());
        assertEquals(12f, rtt.getEntryForIndex(60).getY(), 0f);
        assertEquals(activity.getResources().getColor(R.color.dl_monitor_rtt), rtt.getColor());
        // A loss of 150 is plotted as 100, so values above 100 are capped on the chart.
        assertEquals(100f, dataSet(monitor, R.id.line_char_packet_loss_rate).getEntryForIndex(60).getY(), 0f);
    }

    /**
     * Takes the chart by id and returns the data set at index 0.
     */
    private static ILineDataSet dataSet(MonitorView monitor, int chartId) {
        LineChart chart = monitor.findViewById(chartId);
        return chart.getLineData().getDataSetByIndex(0);
    }
}

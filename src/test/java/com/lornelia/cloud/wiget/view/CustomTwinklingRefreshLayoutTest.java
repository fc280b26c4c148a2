/*
 * Drives a CustomTwinklingRefreshLayout with synthetic touches through one pull-to-refresh cycle.
 * The layout gets a content child, a ProgressLayout header and a fixed 300x600 size before any
 * touch. A down-move-move-up gesture then pulls the header open while one listener counts
 * onRefresh calls and another records each scroll state in order. After a second of main-looper
 * time the header must still be open, and finishRefreshing plus another second must bring scrollY
 * back to zero.
 */
package com.lornelia.cloud.wiget.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** A pull on the home tab's refresh layout refreshes, reports dragging then idle, and closes on finish. */
@RunWith(RobolectricTestRunner.class)
public class CustomTwinklingRefreshLayoutTest {

    @Test
    public void pullRefreshesReportsDraggingThenIdleAndFinishCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final CustomTwinklingRefreshLayout layout = new CustomTwinklingRefreshLayout(activity);
        layout.addView(new View(activity), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layout.setHeaderView(new ProgressLayout(activity));
        layout.setEnableLoadmore(false);
        // A one-element array lets the anonymous listener increment a count that the test reads
        // afterwards.
        final int[] refreshes = new int[1];
        layout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                refreshes[0]++;
            }
        });
        final List<Integer> states = new ArrayList<>();
        layout.setTouchEventListener(new CustomTwinklingRefreshLayout.ScrollStateListener() {
            @Override
            public void onScrollStateChanged(CustomTwinklingRefreshLayout refreshLayout, int newState) {
                states.add(newState);
            }
        });
        activity.setContentView(layout);
        // Measuring and laying out by hand gives the view a 300x600 size, so the touch y values
        // fall inside it.
        layout.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 300, 600);

        touch(layout, MotionEvent.ACTION_DOWN, 10);
        // The first move, 50 px below the down point, starts the drag; the second reaches y=400, a
        // pull of 390 px in all.
        touch(layout, MotionEvent.ACTION_MOVE, 60);
        touch(layout, MotionEvent.ACTION_MOVE, 400);
        assertTrue(layout.isScrolling());
        touch(layout, MotionEvent.ACTION_UP, 400);
        // Runs posted work for one second of looper time so the release settles before the
        // asserts.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertEquals(1, refreshes[0]);
        assertEquals(2, states.size());
        assertEquals(CustomTwinklingRefreshLayout.ScrollStateListener.STATE_DRAGGING, (int) states.get(0));
        assertEquals(CustomTwinklingRefreshLayout.ScrollStateListener.STATE_IDLE, (int) states.get(1));
        assertFalse(layout.isScrolling());
        // A negative scrollY means the content is shifted down with the header showing above it.
        assertTrue("header stays open while refreshing", layout.getScrollY() < 0);

        layout.finishRefreshing();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(0, layout.getScrollY());
    }

    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 100, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}

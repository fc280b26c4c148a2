/*
 * Drives a BounceLayout holding a 400-pixel-high ScrollView over 3000 pixels of content with
 * made-up touch events and scroll notifications, and checks the refresh callback of a RefreshView
 * header and the load-more callback of a LoadMoreView. setUp builds the views but attaches none of
 * them to the window's root. Each test adds them itself, the header first so it sits above the
 * layout in the vertical root. It then runs one looper frame so heights exist before they are
 * read. drag sends a whole gesture with looper time between moves so animations run, and scrollTo
 * raises the scroll notification that drawing would send.
 */
package com.fennevia.view.bounceview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

/** Pull-to-refresh and load-more of the fennevia bounce layout, driven by touch and scrolling. */
@RunWith(RobolectricTestRunner.class)
public class BounceViewsTest {

    private Activity activity;
    private BounceLayout bounceLayout;
    private ScrollView scrollView;
    private LinearLayout root;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        bounceLayout = new BounceLayout(activity);
        scrollView = new ScrollView(activity);
        View tall = new View(activity);
        tall.setMinimumHeight(3000);
        scrollView.addView(tall);
        // The fixed 400-pixel height is smaller than the 3000-pixel child, so the ScrollView can
        // scroll and has a bottom for the load-more test to reach.
        bounceLayout.addView(scrollView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 400));
        // Tests add the header and the bounce layout to the root later, so the refresh test can
        // put its header first.
        activity.setContentView(root);
    }

    /** Down at y, then one move per step, each followed by a frame. */
    private void drag(float y, float... steps) {
        // Every event reuses this one down and event time; the looper frames, not the event times,
        // move time forward between moves.
        long t = SystemClock.uptimeMillis();
        bounceLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
        for (float step : steps) {
            // Steps are offsets, not positions: drag(100, 50, 50) moves to 150, then 200, and
            // lifts at 200.
            y += step;
            bounceLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
            frame();
        }
        // The up is sent at the last position, so release handling sees the full pull distance.
        bounceLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, y, 0));
    }

    private void frame() {
        // Advances the main looper's clock by 20 ms and runs whatever became due, roughly one
        // animation frame.
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
    }

    /**
     * Scrolls and sends the window's scroll-changed event, which a drawn frame would send (Robolectric
     * draws no frames).
     */
    private void scrollTo(int y) throws Exception {
        scrollView.scrollTo(0, y);
        // dispatchOnScrollChanged is not public, so it is found by reflection and opened with
        // setAccessible; without it, scroll listeners on the tree observer would never hear of the
        // scroll.
        Method dispatch = ViewTreeObserver.class.getDeclaredMethod("dispatchOnScrollChanged");
        dispatch.setAccessible(true);
        dispatch.invoke(scrollView.getViewTreeObserver());
    }

    @Test
    public void pullingPastTheHeaderRefreshesAndFinishingCollapsesIt() {
        final int[] refreshes = {0};
        RefreshView refreshView = new RefreshView(bounceLayout, new RefreshView.RefreshListener() {
            @Override
            public void onRefresh(RefreshView view) {
                refreshes[0]++;
            }
        });
        root.addView(refreshView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(bounceLayout);
        frame();
        // The laid-out height of the header's first child is the pull distance the test treats as
        // the refresh trigger, and the height the header settles at while refreshing.
        int trigger = refreshView.getChildAt(0).getHeight();

        // A pull shorter than the header does not refresh and springs back.
        drag(100, 50);
        // 400 ms of looper time lets the spring-back animation finish before heights are read.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        assertEquals(0, refreshes[0]);
        assertEquals(0, refreshView.getHeight());

        // Five steps of 50 pull 250 pixels in all, which must exceed the trigger height; the
        // refresh has fired by the time the gesture ends.
        drag(100, 50, 50, 50, 50, 50);
        assertEquals(1, refreshes[0]);
        assertEquals(RefreshView.STATE_READY, refreshView.getRefreshState());
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        // Once settled, the header stays open at exactly the trigger height while the refresh
        // runs.
        assertEquals(trigger, refreshView.getHeight());

        // The refresh ends only when onRefreshDone is called; 1500 ms covers any delay and the
        // collapse before the state returns to idle.
        refreshView.onRefreshDone(true);
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertEquals(RefreshView.STATE_IDLE, refreshView.getRefreshState());
        assertEquals(0, refreshView.getHeight());
    }

    @Test
    public void reachingTheBottomOrPullingUpThereLoadsMoreUntilNoneIsLeft() throws Exception {
        root.addView(bounceLayout);
        frame();
        final int[] loads = {0};
        LoadMoreView loadMoreView = new LoadMoreView(bounceLayout, new LoadMoreView.LoadMoreListener() {
            @Override
            public void onLoadMore(LoadMoreView view) {
                loads[0]++;
            }
        });

        // 5000 is past the largest scroll (3000 of content minus 400 visible), so the ScrollView
        // clamps to the bottom, and the reported scroll triggers one load without any touch.
        scrollTo(5000);
        assertEquals(1, loads[0]);
        // Ending the load with true keeps loading possible, as the next pull shows by loading
        // again.
        loadMoreView.stopLoadMore(true);

        // Already at the bottom: pulling up further than 5dp and releasing loads again.
        drag(300, -50, -50);
        assertEquals(2, loads[0]);
        // Ending with false means nothing is left to load; the scroll and pull below must not load
        // again.
        loadMoreView.stopLoadMore(false);

        // Scrolling away and back reaches the bottom anew, so the check below covers both the
        // scroll path and the pull path once nothing is left.
        scrollTo(0);
        scrollTo(5000);
        drag(300, -50, -50);
        assertEquals(2, loads[0]);
    }
}

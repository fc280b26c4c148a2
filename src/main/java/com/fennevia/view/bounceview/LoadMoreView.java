/*
 * Footer that asks for more data either when the user pulls up past the bottom of a BounceLayout
 * or when the ScrollWatcher listener reports onScrollBottom. It registers as the layout's bottom
 * PullListener, adds up the pull steps and arms once they pass 5 dp, and an armed release starts a
 * load through LoadMoreListener. Each load must be ended with stopLoadMore. If a finger is still
 * down at that point, the reset waits in pendingStop until onRelease. After hasMore becomes false,
 * no load is triggered again.
 */
package com.fennevia.view.bounceview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class LoadMoreView extends FrameLayout implements BounceLayout.PullListener, ScrollWatcher.Listener {
    private static final String TAG = "Z#LoadMoreView";

    public interface LoadMoreListener {
        void onLoadMore(LoadMoreView loadMoreView);
    }

    View contentView;
    LoadMoreListener loadMoreListener;

    BounceLayout bounceLayout;
    ScrollWatcher scrollWatcher;

    /**
     * pulling is true from the touch-down notification until release, and loading blocks repeat
     * load calls until stopLoadMore clears it.
     */
    int pullDistance = 0;
    boolean armed = false;
    boolean loading = false;
    boolean pendingStop;
    boolean pulling = false;
    boolean hasMore = true;

    /**
     * The BounceLayout must already hold its child, because setBounceLayout reads its scroll view,
     * which stays null until a child is added.
     */
    public LoadMoreView(BounceLayout bounceLayout) {
        super(bounceLayout.getContext());
        setupViews();
        setBounceLayout(bounceLayout);
    }

    public LoadMoreView(BounceLayout bounceLayout, LoadMoreListener listener) {
        super(bounceLayout.getContext());
        setupViews();
        setBounceLayout(bounceLayout);
        setOnLoadMoreListener(listener);
    }

    /**
     * Views built from XML have no BounceLayout yet, so setBounceLayout must be called before
     * pulls or scroll events reach them.
     */
    public LoadMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews();
    }

    public LoadMoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews();
    }

    private void setupViews() {
        scrollWatcher = new ScrollWatcher();
        scrollWatcher.setListener(this);
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(0xff999999);
        textView.setPadding(dp(10), dp(10), dp(10), dp(10));
        // Hint text is written only while the current child carries this tag, so a custom child
        // added later receives no text.
        textView.setTag(TAG);
        addView(textView);
    }

    /**
     * Replaces any bottom listener the layout already had, because the layout keeps only one.
     */
    public void setBounceLayout(BounceLayout bounceLayout) {
        this.bounceLayout = bounceLayout;
        scrollWatcher.setWatchedView(bounceLayout.getHostView());
        bounceLayout.setOnPullBottomListener(this);
    }

    /**
     * Keeps exactly one child. The call from setupViews finds nothing to remove.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        removeAllViews();
        contentView = child;
        super.addView(child, index, params);
    }

    /**
     * Rounds to the nearest pixel. For example, 5 dp at a density of 2.75 gives 13.75 + 0.5, which
     * is 14.
     */
    protected int dp(int value) {
        return (int) (value * getContext().getResources().getDisplayMetrics().density + 0.5);
    }

    protected int dimenPixel(int id) {
        return getResources().getDimensionPixelSize(id);
    }

    protected void showReleaseHint() {
        if (contentView != null && TAG.equals(contentView.getTag())) {
            ((TextView) contentView).setText("释放加载更多");
        }
    }

    protected void showLoadingHint() {
        if (contentView != null && TAG.equals(contentView.getTag())) {
            ((TextView) contentView).setText("正在加载数据...");
        }
    }

    protected void showStopResult(Boolean hasMore) {
        Log.i(TAG, "onStopLoading: ");
        if (contentView != null && TAG.equals(contentView.getTag())) {
            ((TextView) contentView).setText(hasMore == null ? "加载失败" : (hasMore ? "" : "没有更多数据"));
        }
    }

    /**
     * Uses the same guard as a pull release, so a load started by scrolling is not started again
     * by a pull while it runs.
     */
    @Override
    public void onScrollBottom() {
        Log.i(TAG, "onScrollBottom: " + hasMore + loading);
        if (hasMore && !loading) {
            loading = true;
            showLoadingHint();
            if (loadMoreListener != null) {
                loadMoreListener.onLoadMore(this);
            }
        }
    }

    /**
     * The step arrives positive for an upward pull. For example, at a density of 2 the threshold
     * is 10 px, so three steps of 4 px arm the view on the third, and the release hint is shown
     * once per arming.
     */
    @Override
    public int onPull(int bounce) {
        Log.i(TAG, "onPull: " + hasMore + loading + pendingStop);
        pulling = true;
        if (hasMore && !loading) {
            pullDistance += bounce;
            if (pullDistance > dp(5)) {
                if (!armed) {
                    showReleaseHint();
                }
                armed = true;
            }
        }
        // Absorbs nothing, so the content moves the full damped step.
        return 0;
    }

    @Override
    public void onRelease() {
        Log.i(TAG, "onRelease: " + hasMore + loading + pendingStop);
        pulling = false;
        // A stop that arrived mid-drag is applied first, clearing armed, so this release does not
        // start a new load straight away.
        if (pendingStop) {
            pendingStop = false;
            armed = false;
            loading = false;
        }
        if (armed && !loading) {
            loading = true;
            showLoadingHint();
            if (loadMoreListener != null) {
                loadMoreListener.onLoadMore(this);
            }
        }
        // The distance restarts with each gesture, while armed lasts until a load begins and
        // stopLoadMore clears it.
        pullDistance = 0;
    }

    /**
     * 停止加载数据
     *
     * @param hasMore hasMore为null代表加载失败,true代表还有更多数据,false代表没有更多数据
     */
    public void stopLoadMore(Boolean hasMore) {
        Log.i(TAG, "stopLoadMore: " + pulling + loading + pendingStop);
        // While a finger is down, the reset is deferred to onRelease. The result text is shown at
        // once either way.
        if (!pulling) {
            armed = false;
            loading = false;
        } else {
            pendingStop = true;
        }
        showStopResult(hasMore);
        // A failed load, passed as null, keeps the previous hasMore, so pulling can retry it.
        if (hasMore != null) {
            this.hasMore = hasMore;
        }
    }

    public void setOnLoadMoreListener(LoadMoreListener listener) {
        this.loadMoreListener = listener;
    }
}

// Stand-in for TwinklingRefreshLayout (com.lcodecore:tkrefreshlayout), which no registry serves.
package com.lcodecore.tkrefreshlayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Pull-to-refresh layout around one content view. Pulling down while the content is at its top
 * scrolls the layout down and shows the header above the content; a pull of at least the header's
 * height opens the header and tells the listener, anything shorter springs back. The header stays
 * open until {@link #finishRefreshing()}.
 */
public class TwinklingRefreshLayout extends FrameLayout {
    private static final int HEADER_HEIGHT_DP = 60;
    private static final long SPRING_MS = 250;

    private final int headerHeight;
    private final int touchSlop;
    private View headerView;
    private RefreshListenerAdapter listener;
    private boolean pulling;
    private boolean refreshing;
    private float downY;
    private ValueAnimator animator;

    public TwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        headerHeight = (int) (HEADER_HEIGHT_DP * context.getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * The header is shown above the content while pulling and refreshing.
     */
    public void setHeaderView(View headerView) {
        // In this stub the header is any View and hears nothing of the pull; the library takes an
        // IHeaderView and tells it of pulling and refreshing.
        if (this.headerView != null) {
            removeView(this.headerView);
        }
        this.headerView = headerView;
        if (headerView != null) {
            addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight));
        }
    }

    public void setOnRefreshListener(RefreshListenerAdapter listener) {
        this.listener = listener;
    }

    /**
     * This stand-in has no footer, so loading more is never offered; the callers only turn it off.
     */
    public void setEnableLoadmore(boolean enableLoadmore) {
    }

    /**
     * This stand-in does not overscroll at the bottom; the callers only turn it off.
     */
    public void setOverScrollBottomShow(boolean overScrollBottomShow) {
    }

    /**
     * Closes the open header.
     */
    public void finishRefreshing() {
        refreshing = false;
        springTo(0);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (headerView != null) {
            headerView.layout(0, -headerHeight, right - left, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (startsPull(ev)) {
                    pulling = true;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!pulling && startsPull(ev)) {
                    pulling = true;
                }
                if (pulling) {
                    // Half the finger's travel, up to twice the header's height.
                    int offset = (int) Math.max(0, Math.min((ev.getY() - downY) / 2, 2 * headerHeight));
                    scrollTo(0, -offset);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling) {
                    pulling = false;
                    release();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private boolean startsPull(MotionEvent ev) {
        return !refreshing && ev.getY() - downY > touchSlop && !contentCanScrollUp();
    }

    private boolean contentCanScrollUp() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerView) {
                return child.canScrollVertically(-1);
            }
        }
        return false;
    }

    private void release() {
        if (-getScrollY() >= headerHeight) {
            refreshing = true;
            springTo(headerHeight);
            if (listener != null) {
                listener.onRefresh(this);
            }
        } else {
            springTo(0);
        }
    }

    /**
     * Animates the layout until the header shows this many pixels.
     */
    private void springTo(int shown) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(getScrollY(), -shown);
        animator.setDuration(SPRING_MS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo(0, (Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }
}

/*
 * Nested scroll view that adds scroll-state reporting and forwards each scroll change to an
 * OnScrollListener. A finger-down seen in onInterceptTouchEvent sets touching, and a finger-up or
 * cancel in either touch method clears it and starts an idle check. onScrollChanged reports
 * dragging while touching and settling otherwise, and each settling change restarts the check. The
 * check runs on the main looper every 80 ms and reports idle only when no finger is down and
 * getScrollY has not moved since the previous check.
 */
package com.lornelia.cloud.wiget.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ObserverNestedScrollView extends NestedScrollView {

    private static final int DELAY_MS = 80;
    private static final int MSG_CHECK_SCROLL = 1;

    private boolean touching;
    private int scrollState;
    private boolean scrolling;
    private OnScrollListener listener;
    /**
     * Example: a fling stops at scrollY 840; 80 ms after the last change the check stores 840 and
     * reschedules, and 80 ms later it sees 840 again and reports idle.
     */
    private final Handler scrollHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        private int lastScrollY = Integer.MIN_VALUE;

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_CHECK_SCROLL) {
                int restScrollY = ObserverNestedScrollView.this.getScrollY();
                if (touching || lastScrollY != restScrollY) {
                    lastScrollY = restScrollY;
                    scheduleScrollCheck();
                } else {
                    lastScrollY = Integer.MIN_VALUE;
                    setScrollState(OnScrollListener.STATE_IDLE);
                }
                return true;
            }
            return false;
        }
    });

    public ObserverNestedScrollView(Context context) {
        super(context);
        // These values equal the field defaults, so the other constructors start in the same idle,
        // not-touching state.
        touching = false;
        scrollState = OnScrollListener.STATE_IDLE;
    }

    public ObserverNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObserverNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void scheduleScrollCheck() {
        // Only one check is queued at a time; each call restarts the 80 ms wait.
        scrollHandler.removeMessages(MSG_CHECK_SCROLL);
        scrollHandler.sendEmptyMessageDelayed(MSG_CHECK_SCROLL, DELAY_MS);
    }

    public interface OnScrollListener {
        /**
         * The view is not currently scrolling.
         */
        int STATE_IDLE = 0;

        /**
         * The view is currently being dragged by an external input.
         */
        int STATE_DRAGGING = 1;

        /**
         * The view is currently animating to a final position while not under external control.
         */
        int STATE_SETTLING = 2;

        void onScrolled(ObserverNestedScrollView scrollView, boolean dragging, int l, int t, int oldl, int oldt);

        void onScrollStateChanged(ObserverNestedScrollView scrollView, int newState);
    }

    /**
     * 设置滚动事件监听
     *
     * @param listener 滚动事件监听
     */
    public void setOnScrollListener(OnScrollListener listener) {
        // One listener at a time; null turns off both callbacks.
        this.listener = listener;
    }

    /**
     * 是否正在滚动
     *
     * @return true->正在滚动；false->没有滚动
     */
    public boolean isScrolling() {
        return scrolling;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Down is caught here because a child may consume the gesture, and then this view's
        // onTouchEvent never sees it.
        handleInterceptTouch(ev);
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Once this view intercepts, later events arrive here instead of in onInterceptTouchEvent,
        // so up and cancel are handled in both places.
        handleTouch(ev);
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // Changes made while a finger is down count as dragging; any other change, such as a fling
        // or a programmatic scroll, counts as settling and needs the idle check.
        if (touching) {
            setScrollState(OnScrollListener.STATE_DRAGGING);
        } else {
            setScrollState(OnScrollListener.STATE_SETTLING);
            scheduleScrollCheck();
        }

        // Called on every scroll change after the state update, with touching passed as the
        // dragging flag.
        if (null != listener) listener.onScrolled(this, touching, l, t, oldl, oldt);
    }

    /**
     * 处理拦截触摸事件
     *
     * @param ev 触摸事件
     */
    private void handleInterceptTouch(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                touching = false;
                scheduleScrollCheck();
                break;
        }
    }

    /**
     * 处理触摸事件
     *
     * @param ev 触摸事件
     */
    private void handleTouch(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                touching = false;
                scheduleScrollCheck();
                break;
        }
    }

    private void setScrollState(int state) {
        if (scrollState != state) {
            // Notifies only on real transitions, and scrolling is true for both dragging and
            // settling.
            scrolling = state != OnScrollListener.STATE_IDLE;
            scrollState = state;

            if (null != listener) listener.onScrollStateChanged(this, state);
        }
    }
}

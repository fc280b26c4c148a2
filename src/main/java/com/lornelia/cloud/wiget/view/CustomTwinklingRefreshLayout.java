/*
 * Refresh layout that reports a scroll state (idle, dragging or settling) worked out from the
 * touch stream and its own scroll offset. dispatchTouchEvent feeds every event to handleTouch
 * before normal dispatch: a move past the slop marks dragging while a finger is down, and lifting
 * the finger starts a polling loop on the main looper. The loop rechecks getScrollY every 80 ms
 * and sets idle once the offset stops changing with no finger down. setScrollState is the single
 * place where the state changes and the listener is notified.
 */
package com.lornelia.cloud.wiget.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

public class CustomTwinklingRefreshLayout extends TwinklingRefreshLayout {
    private static final int DELAY_MS = 80;
    private static final int MSG_CHECK_SCROLL = 1;

    private float downY;
    private float moveY;
    /**
     * Fixed distance in pixels of vertical travel from the down point before a move counts as a
     * scroll.
     */
    private int touchSlop = 10;
    private int scrollState;
    private boolean touching;
    private boolean scrolling;
    private ScrollStateListener listener;
    private final Handler scrollHandler;

    private void scheduleScrollCheck() {
        // Removing any queued check first keeps at most one pending, so repeated calls push the
        // check 80 ms further out.
        scrollHandler.removeMessages(MSG_CHECK_SCROLL);
        scrollHandler.sendEmptyMessageDelayed(MSG_CHECK_SCROLL, DELAY_MS);
    }

    public boolean isScrolling() {
        return scrolling;
    }

    public interface ScrollStateListener {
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

        void onScrollStateChanged(CustomTwinklingRefreshLayout refreshLayout, int newState);
    }

    private void setScrollState(int state) {
        if (scrollState != state) {
            // The listener hears only real changes, and scrolling is true for any non-idle state.
            scrolling = state != ScrollStateListener.STATE_IDLE;
            scrollState = state;
            if (listener != null) listener.onScrollStateChanged(this, state);
        }
    }

    public CustomTwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    public CustomTwinklingRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomTwinklingRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scrollHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            // Starts at Integer.MIN_VALUE, so the first check after a reset never matches a real
            // offset and always polls once more.
            private int lastScrollY = Integer.MIN_VALUE;

            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == MSG_CHECK_SCROLL) {
                    int restScrollY = CustomTwinklingRefreshLayout.this.getScrollY();
                    // Example: the finger lifts at scrollY 120; the first check stores 120 and
                    // reschedules, the next sees 120 again and reports idle about 160 ms after the
                    // lift.
                    if (touching || lastScrollY != restScrollY) {
                        lastScrollY = restScrollY;
                        scheduleScrollCheck();
                    } else {
                        lastScrollY = Integer.MIN_VALUE;
                        setScrollState(ScrollStateListener.STATE_IDLE);
                    }
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        handleTouch(ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 处理触摸事件
     *
     * @param ev 触摸事件
     */
    private void handleTouch(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                moveY = ev.getY();
                float offsetY = Math.abs(moveY - downY);
                // Example with a slop of 10: down at y 300 and a move to 312 gives 12, which
                // counts; a move to 308 gives 8 and changes nothing.
                if (offsetY > touchSlop) {
                    if (touching) {
                        setScrollState(ScrollStateListener.STATE_DRAGGING);
                    } else {
                        setScrollState(ScrollStateListener.STATE_SETTLING);
                        scheduleScrollCheck();
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // CANCEL is handled like UP, so an interrupted gesture still reaches idle through
                // the poll.
                touching = false;
                scheduleScrollCheck();
                break;
        }
    }

    /**
     * 设置滚动状态监听
     *
     * @param listener 滚动状态监听
     */
    public void setTouchEventListener(ScrollStateListener listener) {
        // One listener at a time; null stops notifications.
        this.listener = listener;
    }
}

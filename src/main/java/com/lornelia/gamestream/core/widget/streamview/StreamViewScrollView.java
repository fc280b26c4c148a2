package com.lornelia.gamestream.core.widget.streamview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holder of the stream view that scrolls in both directions over a zoomed stream. The activity
 * turns the finger scrolling off while a gesture of its own runs (setScrollEnabled); scrollBy and
 * scrollTo always stay inside the child.
 */
public class StreamViewScrollView extends FrameLayout {
    /**
     * Turned off by the activity while its own gesture runs; the event still goes on to the
     * children.
     */
    private boolean scrollEnabled = true;
    private float lastX, lastY;

    public StreamViewScrollView(Context context) {
        super(context);
    }

    public StreamViewScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollEnabled(boolean enabled) {
        this.scrollEnabled = enabled;
    }

    @Override
    public void scrollTo(int x, int y) {
        // View.scrollBy goes through scrollTo, so this clamp also bounds finger scrolling. With no
        // child, or a child no bigger than this view, the range is 0..0 and the view stays put.
        View child = getChildCount() > 0 ? getChildAt(0) : null;
        int maxX = child == null ? 0 : Math.max(0, child.getWidth() - getWidth());
        int maxY = child == null ? 0 : Math.max(0, child.getHeight() - getHeight());
        super.scrollTo(Math.max(0, Math.min(x, maxX)), Math.max(0, Math.min(y, maxY)));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (scrollEnabled) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = ev.getX();
                    lastY = ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A finger moving right scrolls the content left: lastX 100 and x 130 give
                    // scrollBy(-30). The cast drops fractions, yet lastX still moves on, so
                    // sub-pixel steps are lost.
                    scrollBy((int) (lastX - ev.getX()), (int) (lastY - ev.getY()));
                    lastX = ev.getX();
                    lastY = ev.getY();
                    break;
                default:
                    break;
            }
        }
        // Children get every event, whether or not it scrolled.
        return super.dispatchTouchEvent(ev);
    }
}

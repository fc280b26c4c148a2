/*
 * A GridView that measures tall enough to show every row, so it can sit inside a scrolling parent,
 * and that starts disabled and non-clickable. An optional listener is told when a touch is lifted
 * over empty space between or after items.
 */
package com.fennevia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * 不可滚动的GridView
 */
public class NoScrollGridView extends GridView {
    public NoScrollGridView(Context context) {
        super(context);
        init();
    }

    public NoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NoScrollGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setClickable(false);
        setPressed(false);
        setEnabled(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A MeasureSpec keeps its mode in the top two bits, so the size is shifted right by 2 to
        // fit the remaining 30 bits while staying large enough for any row count.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Without a listener, touches go straight to the superclass; a disabled grid consumes a
        // touch only if it is clickable or long-clickable.
        if (touchInvalidListener != null) {
            if (!isEnabled()) {
                return isClickable() || isLongClickable();
            }
            int motionPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
            // A lift over no item still lets the superclass finish its gesture, then the
            // listener's return value decides whether the event counts as consumed.
            if (ev.getAction() == MotionEvent.ACTION_UP && motionPosition == INVALID_POSITION) {
                super.onTouchEvent(ev);
                return touchInvalidListener.onInvalidPosition(motionPosition);
            }
        }
        return super.onTouchEvent(ev);
    }

    public interface OnTouchInvalidPositionListener {
        boolean onInvalidPosition(int position);
    }

    OnTouchInvalidPositionListener touchInvalidListener;

    public void setOnTouchInvalidPositionListener(OnTouchInvalidPositionListener l) {
        this.touchInvalidListener = l;
    }
}

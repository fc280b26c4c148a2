/*
 * Draws a picker from a fractional scroll position and turns touch gestures into an animation that
 * ends on a whole row. Moves change position directly; release turns the tracked speed into a
 * target row; settleTo animates position there; onSettled wraps the target, stores it and
 * notifies. Drawing, touch and animation all share position, while currentItem changes only in
 * setAdapter, setCurrentItem and onSettled. A new touch cancels any running settle, so the finger
 * takes over from wherever the wheel stands.
 */
package com.lornelia.base.widget.wheelview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.lornelia.base.widget.wheelview.adapter.ListWheelAdapter;
import com.lornelia.base.widget.wheelview.listener.OnItemSelectedListener;

/**
 * Vertical picker wheel: five rows are visible and the middle one is the selection. Dragging
 * moves the rows; on release the wheel carries on by the fling speed, settles on the nearest row
 * and reports its index to the OnItemSelectedListener when it differs from the last selection.
 * A cyclic wheel wraps from the last item to the first; otherwise it stops at both ends.
 */
public class WheelView extends View {

    /**
     * Sets the measured height to five rows and, through half in onDraw, how many rows are drawn
     * around the middle.
     */
    private static final int VISIBLE_ITEMS = 5;
    /**
     * Seconds of fling speed added to the position on release: a flick of 10 rows per second
     * carries the wheel 2.5 rows further.
     */
    private static final float FLING_SECONDS = 0.25f;

    private ListWheelAdapter<?> adapter;
    private OnItemSelectedListener onItemSelectedListener;
    private boolean cyclic = true;
    /**
     * The last settled or set index; a settle notifies the listener only when its index differs
     * from this.
     */
    private int currentItem;
    /**
     * Scroll position in rows: the (fractional) index of the item on the middle line.
     */
    private float position;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final float itemHeight;

    private float lastTouchY;
    private VelocityTracker velocityTracker;
    private ValueAnimator settleAnimator;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                getResources().getDisplayMetrics());
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(0xFFAAAAAA);
        centerTextPaint.setTextSize(textSize);
        centerTextPaint.setTextAlign(Paint.Align.CENTER);
        centerTextPaint.setColor(0xFF333333);
        linePaint.setColor(0xFFDDDDDD);
        // Rows are 2.2 text sizes tall, so 18sp at density 2 (36 px text) gives 79.2 px rows.
        itemHeight = textSize * 2.2f;
    }

    public void setAdapter(ListWheelAdapter<?> adapter) {
        this.adapter = adapter;
        // An index set before the adapter is kept when it fits the new items.
        if (currentItem >= getItemsCount()) {
            currentItem = 0;
        }
        // The wheel redraws at the kept or reset index; a new layout is requested because the
        // measured width depends on the widest item text.
        position = currentItem;
        requestLayout();
        invalidate();
    }

    /**
     * Shows index on the middle line without telling the listener.
     */
    public void setCurrentItem(int index) {
        // Cancelling first keeps a running settle from overwriting position and reporting its own
        // target afterwards.
        stopSettling();
        currentItem = index;
        position = index;
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    private int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float widest = 0;
        for (int i = 0; i < getItemsCount(); i++) {
            widest = Math.max(widest, centerTextPaint.measureText(String.valueOf(adapter.getItem(i))));
        }
        // One row height of width is added beside the widest text: 100 px of text with 79.2 px
        // rows measures 179 px before padding.
        int width = (int) (widest + itemHeight) + getPaddingLeft() + getPaddingRight();
        int height = (int) (itemHeight * VISIBLE_ITEMS) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, linePaint);
        // half is 3, one more than the two rows on each side of the middle, so rows partly
        // scrolled in at the edges are drawn; position 4.3 draws i from 1 to 8.
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = (int) Math.floor(position) - half; i <= (int) Math.ceil(position) + half; i++) {
            // On a cyclic wheel i -1 of 10 items shows item 9; a non-cyclic wheel leaves rows past
            // either end blank.
            int index = cyclic ? wrap(i, count) : i;
            if (index < 0 || index >= count) {
                continue;
            }
            // Only the row within half a row of the middle line gets the dark paint; subtracting
            // half of ascent plus descent centres the text on its row.
            Paint paint = Math.abs(i - position) < 0.5f ? centerTextPaint : textPaint;
            float y = centerY + (i - position) * itemHeight - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(String.valueOf(adapter.getItem(index)), centerX, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getItemsCount() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A settle cut short here hits the cancelled flag below, so its target is never
                // reported.
                stopSettling();
                lastTouchY = event.getY();
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger down brings the earlier items to the middle.
                position = clamp(position - (event.getY() - lastTouchY) / itemHeight);
                lastTouchY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                // Pixels per second over row height gives rows per second. At position 3.2, an
                // upward flick of -792 px/s with 79.2 px rows is -10 rows/s, so the target is
                // round(3.2 + 2.5) = 6, or 4 on a non-cyclic wheel of 5 items.
                float rowsPerSecond = velocityTracker.getYVelocity() / itemHeight;
                velocityTracker.recycle();
                velocityTracker = null;
                settleTo(Math.round(clamp(position - rowsPerSecond * FLING_SECONDS)));
                return true;
            default:
                return true;
        }
    }

    private float clamp(float newPosition) {
        // A cyclic position may run below zero or past the count; it is wrapped only when drawn
        // and when settled.
        if (cyclic) {
            return newPosition;
        }
        return Math.max(0, Math.min(getItemsCount() - 1, newPosition));
    }

    private static int wrap(int index, int count) {
        // The second modulo makes negative indexes positive: -1 with 5 items gives (-1 + 5) % 5 =
        // 4.
        return ((index % count) + count) % count;
    }

    private void settleTo(final int target) {
        settleAnimator = ValueAnimator.ofFloat(position, target);
        // 150 ms plus 100 ms per row of travel, capped at five rows: 0.4 rows takes 190 ms, any
        // distance over five rows 650 ms.
        settleAnimator.setDuration((long) (150 + 100 * Math.min(5, Math.abs(target - position))));
        settleAnimator.setInterpolator(new DecelerateInterpolator());
        settleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                position = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        settleAnimator.addListener(new AnimatorListenerAdapter() {
            // ValueAnimator calls onAnimationEnd after onAnimationCancel too, so this flag keeps a
            // cancelled settle from reporting.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    onSettled(target);
                }
            }
        });
        settleAnimator.start();
    }

    private void stopSettling() {
        if (settleAnimator != null) {
            settleAnimator.cancel();
            settleAnimator = null;
        }
    }

    private void onSettled(int target) {
        settleAnimator = null;
        int index = cyclic ? wrap(target, getItemsCount()) : target;
        // Storing the wrapped index keeps a cyclic position near the item range: target 12 of 10
        // items becomes 2.
        position = index;
        invalidate();
        if (index != currentItem) {
            currentItem = index;
            if (onItemSelectedListener != null) {
                onItemSelectedListener.onItemSelected(index);
            }
        }
    }
}

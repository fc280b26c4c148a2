package com.lornelia.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lornelia.gamestream.core.R;

/**
 * Slide-to-verify bar: the user drags the square thumb from the left end to the right end. A
 * release at the right end opens the lock and reports onOpenLocked(true); the lock then stays
 * open, ignoring touches, until reset(). A release anywhere before the end puts the thumb back
 * and reports onOpenLocked(false). Touches that do not start on the thumb are ignored.
 */
public class SlidingLockView extends View {

    private static final int COLOR_TRACK = 0xFFE8E8E8;
    private static final int COLOR_DONE = 0xFF7AC23C;
    private static final int COLOR_THUMB = 0xFFFFFFFF;
    private static final int COLOR_TEXT = 0xFF666666;

    public interface OnOpenLockListener {
        /**
         * @param isLocked true when the thumb was released at the end (the lock is open), false
         *                 when it was released short of it
         */
        void onOpenLocked(boolean isLocked);
    }

    private OnOpenLockListener onOpenLockListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String hintText;
    private final String openedText;
    /**
     * Distance of the thumb from the left end, 0 to getMaxOffset().
     */
    private float thumbOffset;
    /**
     * Where the finger grabbed the thumb, measured from the thumb's left edge, so the thumb does
     * not jump under the finger.
     */
    private float touchToThumb;
    private boolean dragging;
    /**
     * Set by a release at the end; only reset() clears it.
     */
    private boolean opened;

    public SlidingLockView(Context context) {
        this(context, null);
    }

    public SlidingLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        hintText = context.getString(R.string.dl_sliding_lock_hint);
        openedText = context.getString(R.string.dl_sliding_lock_opened);
    }

    public void setOnOpenLockListener(OnOpenLockListener listener) {
        this.onOpenLockListener = listener;
    }

    /**
     * Closes the lock and puts the thumb back at the left end.
     */
    public void reset() {
        opened = false;
        dragging = false;
        thumbOffset = 0;
        invalidate();
    }

    private float getMaxOffset() {
        // The thumb is a square as tall as the view, so it travels width minus height: a 780 by
        // 120 pixel view gives 660.
        return Math.max(0, getWidth() - getHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // 260 by 40 dp, unless the parent sets the size.
        setMeasuredDimension(resolveSize((int) (260 * density), widthMeasureSpec),
                resolveSize((int) (40 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float thumbSize = getHeight();
        paint.setColor(COLOR_TRACK);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        // The slid part of the track turns green behind the thumb.
        paint.setColor(COLOR_DONE);
        // The fill runs to the thumb's right edge, so at offset 0 it is fully covered by the
        // thumb.
        canvas.drawRect(0, 0, thumbOffset + thumbSize, getHeight(), paint);
        paint.setColor(COLOR_TEXT);
        // Ascent is negative and descent positive, so this shifts the baseline to centre the text
        // vertically.
        float textY = getHeight() / 2f - (paint.descent() + paint.ascent()) / 2;
        canvas.drawText(opened ? openedText : hintText, getWidth() / 2f, textY, paint);
        paint.setColor(COLOR_THUMB);
        // Drawn last, so the thumb covers the text it passes over.
        canvas.drawRect(thumbOffset, 0, thumbOffset + thumbSize, thumbSize, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false on DOWN means this view gets no more events of that gesture.
                if (opened || event.getX() < thumbOffset || event.getX() > thumbOffset + getHeight()) {
                    return false;
                }
                dragging = true;
                touchToThumb = event.getX() - thumbOffset;
                if (getParent() != null) {
                    // Keeps the parent from intercepting the rest of the drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    // Clamped to 0..getMaxOffset(), so a drag past the end lands exactly on the
                    // maximum.
                    thumbOffset = Math.max(0, Math.min(getMaxOffset(), event.getX() - touchToThumb));
                    invalidate();
                }
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) {
                    return false;
                }
                dragging = false;
                opened = event.getActionMasked() == MotionEvent.ACTION_UP
                        && thumbOffset >= getMaxOffset();
                if (!opened) {
                    // A short release puts the thumb back at once, without animation.
                    thumbOffset = 0;
                }
                invalidate();
                if (onOpenLockListener != null) {
                    onOpenLockListener.onOpenLocked(opened);
                }
                return true;
            default:
                return dragging;
        }
    }
}

/*
 * Draws a slider made of a track image, evenly spaced tick marks and a thumb image, and lets the
 * user pick one tick by dragging or tapping. Attributes are read once in the constructor. onLayout
 * computes the tick positions into points from the current size and tick count, and onDraw paints
 * the track, then the ticks, then the thumb. Touch events move thumbX. On release, animateTo snaps
 * the thumb to the nearest tick over 200 ms and, when the animation ends, reports that tick's
 * index to the listener.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.lornelia.gamestream.core.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 刻度选择控件
 */
public class SelectScaleView extends View {

    /**
     * Tick positions, rebuilt on every layout. Their x runs from paddingLeft + thumbRadius in
     * steps of latticeSpacing.
     */
    private List<Point> points = new ArrayList<>();
    /**
     * Tick the thumb starts on. It is read only while thumbX still holds the -1 marker, so
     * changing it after the first layout does not move the thumb.
     */
    private int defaultIndex = 0;
    // 滑块动画插值器
    private TimeInterpolator interpolator = null;

    private Paint linePaint;
    private Paint thumbPaint;
    private Point point;
    private Paint bitmapPaint;
    private Bitmap trackBitmap;
    private Bitmap thumbBitmap;
    /**
     * Drawing happens only for styles 2 and 3. readAttributes sets both styles from the drawables
     * it finds.
     */
    private int trackStyle;
    private int thumbStyle;
    private int lineColor;
    /**
     * Half the thumb's size. It insets the track at both ends, centres the thumb bitmap and sizes
     * the touch area.
     */
    private int thumbRadius;
    private int trackWidth;
    private int trackHeight;
    private int latticeSpacing;
    /**
     * Thumb centre in view pixels. The value -1 means the thumb has not been placed yet.
     */
    private int thumbX;
    private int thumbY;
    /**
     * Offset that centres the track bitmap in the padded height. It stays 0 when there is no track
     * bitmap.
     */
    private int bitmapTop;
    // 是否正在拖动
    private boolean dragging = false;
    /**
     * Last touch x. While dragging it is updated on every move, so each move adds only its own
     * change.
     */
    private int downX;
    private int downY;
    /**
     * Number of ticks: 10 by default, changed by setLattice.
     */
    private int latticeCount;
    private OnScaleSelectionListener listener;
    // 刻度(格子)线长
    private int lineLength;

    // 样式：  2：图片   3：drawable 转成的图片   4：不绘制
    public SelectScaleView(Context context) {
        this(context, null);
    }

    public SelectScaleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectScaleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        trackStyle = 4;
        thumbStyle = 4;
        // The -1 marker makes the first onLayout place the thumb on defaultIndex.
        thumbX = -1;
        thumbY = 0;
        latticeCount = 10;
        setup(context, attrs);
    }

    private void setup(Context context, AttributeSet attrs) {
        // Attributes must be read first because initPaints gives linePaint the lineColor read from
        // them.
        readAttributes(context, attrs);
        initPaints();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.DLSelectScaleView);
        Drawable trackDrawable = array.getDrawable(R.styleable.DLSelectScaleView_scale_select_background);
        if (trackDrawable != null) {
            // A BitmapDrawable is used as it is. A LayerDrawable is rendered into a new bitmap
            // sized from dimension resources. Any other type leaves the track undrawn.
            if (trackDrawable instanceof BitmapDrawable) {
                trackBitmap = ((BitmapDrawable) trackDrawable).getBitmap();
                trackStyle = 2;
            } else if (trackDrawable instanceof LayerDrawable) {
                trackBitmap = drawableToBitmap(trackDrawable
                        , getResources().getDimensionPixelOffset(R.dimen.px396)
                        , getResources().getDimensionPixelOffset(R.dimen.px26));
                trackStyle = 3;
            } else {
                trackStyle = 4;
            }
        } else {
            trackStyle = 4;
        }
        Drawable thumbDrawable = array.getDrawable(R.styleable.DLSelectScaleView_scale_select_thumb);
        if (thumbDrawable != null) {
            if (thumbDrawable instanceof BitmapDrawable) {
                thumbBitmap = ((BitmapDrawable) thumbDrawable).getBitmap();
                thumbStyle = 2;
            } else if (thumbDrawable instanceof GradientDrawable) {
                thumbBitmap = drawableToBitmap(thumbDrawable
                        , getResources().getDimensionPixelOffset(R.dimen.px44)
                        , getResources().getDimensionPixelOffset(R.dimen.px44));
                thumbStyle = 3;
            } else {
                thumbStyle = 4;
            }
        } else {
            thumbStyle = 4;
        }
        lineColor = array.getColor(R.styleable.DLSelectScaleView_scale_select_line_color, Color.parseColor("#222d26"));
        defaultIndex = array.getInt(R.styleable.DLSelectScaleView_scale_select_default_index, 0);
        thumbRadius = array.getDimensionPixelOffset(R.styleable.DLSelectScaleView_scale_select_thumb_radius, getResources().getDimensionPixelOffset(R.dimen.px22));
        // A resource id of 0 means none was given, which leaves the ValueAnimator's default timing
        // in place.
        int interpolatorRes = array.getResourceId(R.styleable.DLSelectScaleView_scale_select_interpolator, 0);
        if (interpolatorRes != 0) {
            interpolator = AnimationUtils.loadInterpolator(context, interpolatorRes);
        }
        // Every attribute must be read before this, since the TypedArray cannot be used once
        // recycled.
        array.recycle();
    }

    private void initPaints() {
        point = new Point();
        // 轨道画笔
        bitmapPaint = new Paint();
        bitmapPaint.setStyle(Paint.Style.FILL);
        // 刻度线画笔
        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setColor(lineColor);
        linePaint.setStrokeWidth(3f);
        linePaint.setAntiAlias(true);
        // 滑块画笔
        thumbPaint = new Paint();
        thumbPaint.setStyle(Paint.Style.FILL);
        thumbPaint.setAntiAlias(true);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        trackHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // One thumb radius is removed at each end, so the thumb centred on the first or last tick
        // stays inside the padding.
        trackWidth = getWidth() - getPaddingLeft() - getPaddingRight() - (thumbRadius * 2);
        if (trackBitmap != null) {
            // For example, a padded height of 60 and a 26 px bitmap give a top of 17. A bitmap
            // taller than the padded height makes this negative.
            bitmapTop = (trackHeight - trackBitmap.getHeight()) / 2;
            lineLength = trackBitmap.getHeight() - getResources().getDimensionPixelOffset(R.dimen.px6);
        } else {
            lineLength = getResources().getDimensionPixelOffset(R.dimen.px26);
        }

        // Integer division: a 400 px track with 10 ticks gives 44 px spacing, and the 4 leftover
        // pixels fall past the last tick.
        latticeSpacing = trackWidth / (latticeCount - 1);
        // The list is cleared because onLayout runs again after setLattice or a size change.
        points.clear();
        int paddingLeft = getPaddingLeft();
        int cx = paddingLeft + thumbRadius;
        for (int i = 0; i < latticeCount; i++) {
            point = new Point();
            point.x = cx + (i * latticeSpacing);
            point.y = bitmapTop + getResources().getDimensionPixelOffset(R.dimen.px5);
            points.add(point);
        }

        // Only the first layout places the thumb. Later layouts keep thumbX even if the ticks
        // moved.
        if (thumbX == -1) {
            if (points.size() > 0) {
                thumbX = points.get(defaultIndex).x;
            } else {
                thumbX = getWidth() / 2;
            }
        }
        thumbY = getHeight() / 2; // always centered vertically
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The order sets stacking, so the thumb painted last covers the ticks and the track.
        drawTrack(canvas);
        drawLattice(canvas);
        drawThumb(canvas);
    }

    private void drawTrack(Canvas canvas) {
        if (trackStyle == 2 || trackStyle == 3) {
            // The whole bitmap is drawn at its own size, starting at the first tick's x.
            Rect src = new Rect(0, 0, trackBitmap.getWidth(), trackBitmap.getHeight());
            Rect dst = new Rect(getPaddingLeft() + thumbRadius, getPaddingTop() + bitmapTop
                    , trackBitmap.getWidth() + getPaddingLeft() + thumbRadius
                    , trackBitmap.getHeight() + getPaddingTop() + bitmapTop);
            canvas.drawBitmap(trackBitmap, src, dst, bitmapPaint);
        }
    }

    private void drawLattice(Canvas canvas) {
        for (int i = 0; i < points.size(); i++) {
            Point point = points.get(i);
            // The first and last ticks get zero length, so only the inner ticks show as lines of
            // lineLength.
            int stopY = point.y + (i == 0 || i == points.size() - 1 ? 0 : lineLength);
            canvas.drawLine(point.x, point.y, point.x, stopY, linePaint);
        }
    }

    private void drawThumb(Canvas canvas) {
        if (thumbStyle == 2 || thumbStyle == 3) {
            // The top-left corner is moved back by thumbRadius, so the bitmap centres on (thumbX,
            // thumbY) when its side is twice the radius.
            canvas.drawBitmap(thumbBitmap, thumbX - thumbRadius, thumbY - thumbRadius, thumbPaint);
        }
    }

    /**
     * set the number of steps on the sliding bar,and set which number will be displayed when start
     *
     * @param latticeCount lattice Count
     * @param defaultIndex current index
     */
    public void setLattice(int latticeCount, int defaultIndex) {
        // Negative values are ignored. requestLayout leads onLayout to rebuild the tick list, but
        // the thumb is not moved back to the new defaultIndex.
        if (latticeCount < 0 || defaultIndex < 0) {
            return;
        }
        this.latticeCount = latticeCount;
        this.defaultIndex = defaultIndex;
        requestLayout();
    }

    public void setOnScaleSelectionListener(OnScaleSelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Was this a down on the thumb? If so, start dragging.
                downX = (int) event.getX();
                downY = (int) event.getY();
                // A press away from the thumb sets dragging to false, so a drag from an earlier
                // gesture cannot carry over.
                dragging = isTouchingThumb(downX, downY);
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    // Calculate incremental change
                    int dx = (int) (event.getX() - downX);
                    // thumbX is not clamped while dragging. animateTo clamps the tick index on
                    // release.
                    downX = (int) event.getX();
                    thumbX += dx;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                // If we were dragging, go to the closest element
                if (dragging) {
                    animateTo(thumbX);
                } else {
                    // We weren't dragging; a tap that barely moved sends the thumb
                    // to the tapped position.
                    boolean clickEvent = Math.abs(event.getX() - downX) < 10 &&
                            Math.abs(event.getY() - downY) < 10;
                    // The distance is measured from the press point, because downX changes only
                    // while dragging.
                    if (clickEvent) {
                        animateTo((int) event.getX());
                    }
                }
                break;
        }

        // Returning true claims every gesture, so the view keeps receiving move and up events.
        return true;
    }

    private void animateTo(final int x) {
        // Go to the nearest element
        int deltaX = x - getPaddingLeft() - thumbRadius;
        // This rounds to the nearest tick: with spacing 44, deltaX 60 gives (60 + 22) / 44 = 1.86,
        // truncated to 1, while deltaX 70 gives 2.09, which becomes 2.
        int nearestIndex = (int) ((deltaX + .5 * latticeSpacing) / latticeSpacing);
        // Clamping puts any drag or tap past either end onto the first or last tick. For example,
        // deltaX -100 gives -1, which becomes 0.
        if (nearestIndex >= points.size()) {
            nearestIndex = points.size() - 1;
        } else if (nearestIndex < 0) {
            nearestIndex = 0;
        }
        final int destX = points.get(nearestIndex).x;
        // Create an animator, running from current position to destination
        ValueAnimator animator = ValueAnimator.ofInt(thumbX, destX);
        if (interpolator != null) {
            animator.setInterpolator(interpolator);
        }
        animator.setDuration(200);
        // Each frame writes thumbX and redraws, so onDraw follows the animation.
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                thumbX = (Integer) animation.getAnimatedValue();
                invalidate();
            }
        });
        // The index is copied into a final local so the end listener can capture it.
        final int selectedIndex = nearestIndex;
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The index is reported only after the animation ends, and only if a listener is
                // set.
                if (listener != null) {
                    listener.onSelected(selectedIndex);
                }
            }
        });
        animator.start();
    }

    /**
     * If the user is touching the current thumb
     *
     * @param X getX()
     * @param Y getY()
     * @return the user is touching the current thumb or not
     */
    private boolean isTouchingThumb(int X, int Y) {
        // The squared distance is compared with 2·radius², so the hit circle has radius
        // thumbRadius·√2. For a radius of 22 px that is about 31 px.
        return ((X - thumbX) * (X - thumbX) + (Y - thumbY) * (Y - thumbY) <= thumbRadius * thumbRadius * 2);
    }

    private Bitmap drawableToBitmap(Drawable drawable, int w, int h) {
        // A non-positive requested size falls back to the drawable's intrinsic size.
        if (w <= 0 || h <= 0) {
            w = drawable.getIntrinsicWidth();
            h = drawable.getIntrinsicHeight();
        }
        // A drawable not reported as opaque gets an ARGB_8888 bitmap so its alpha is kept. Opaque
        // ones use RGB_565.
        Bitmap bitmap = Bitmap.createBitmap(w, h,
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // The bounds decide the area the drawable paints into, so they must be set before draw.
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Receives the index of the tick the thumb settled on after a drag or a tap.
     */
    public interface OnScaleSelectionListener {
        void onSelected(int index);
    }

}

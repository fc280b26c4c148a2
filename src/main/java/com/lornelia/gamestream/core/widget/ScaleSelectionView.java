/*
 * A horizontal scale selector: evenly spaced tick marks on a line, labels on the two end ticks,
 * and a draggable circular indicator. Labels come from an XML string-array attribute or from
 * setData. onLayout turns the labels into tick points and places the indicator, and onDraw paints
 * track, labels and indicator in that order. Touch events move indicatorX. On release,
 * animateToIndex snaps the indicator to the nearest tick and reports the choice to the listener.
 * The state shared across these steps is points, stepWidth and indicatorX.
 */
package com.lornelia.gamestream.core.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.lornelia.gamestream.core.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * SeekBar上面带刻度和文字的SeekBar
 */

public class ScaleSelectionView extends View {


    /**
     * There is one tick per label, but drawLabels only draws the first and last label.
     */
    private List<String> labels;
    /**
     * Rebuilt on every onLayout with one point per label, in label order. drawLabels reads
     * points.get(i) for each label index.
     */
    private List<Point> points;
    //刻度高度
    private int tickLength = 15;
    //线颜色
    private int lineColor;
    //文字颜色
    private int textColor;
    //圆颜色
    private int circleColor;
    //指示器位置和半径
    private int indicatorX = -1;
    /**
     * Overwritten in onLayout with half the view height.
     */
    private int indicatorY = 50;
    /**
     * The radius also sets the track geometry: the track is shortened by one radius and the first
     * tick sits half a radius in from the left padding.
     */
    private int indicatorRadius = 50;
    //文字大小
    private int textSize;
    //默认选中的位置
    private int defaultIndex = 0;
    //文字到刻度的偏移距离
    private int labelOffset = 50;

    private Paint linePaint;
    private Paint circlePaint;
    private Paint textPaint;

    private Point tempPoint;
    private int trackWidth;
    private int trackHeight;
    /**
     * Pixel gap between adjacent ticks. It is 0 when there are fewer than two labels.
     */
    private int stepWidth;

    /**
     * When null, the snap animation keeps ValueAnimator's default interpolator.
     */
    private TimeInterpolator interpolator = null;
    /**
     * Decided once per gesture on ACTION_DOWN by the hit test. While true, moves drag the
     * indicator.
     */
    private boolean dragging = false;

    private OnScaleSelectionListener listener;
    /**
     * During a drag downX is overwritten on each move, so it holds the previous event's x rather
     * than the press position.
     */
    private int downX, downY;

    /**
     * The one- and two-argument constructors chain here, so attributes are parsed and paints are
     * built for every instance.
     */
    public ScaleSelectionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        parseAttributes(context, attrs);
    }

    public ScaleSelectionView(Context context) {
        this(context, null);
    }

    public ScaleSelectionView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void parseAttributes(Context context, AttributeSet attrs) {
        labels = new ArrayList<>();
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DLScaleSelectionView);
        lineColor = typedArray.getColor(R.styleable.DLScaleSelectionView_scale_selction_line_color, Color.LTGRAY);
        textColor = typedArray.getColor(R.styleable.DLScaleSelectionView_scale_selection_text_color, Color.DKGRAY);
        circleColor = typedArray.getColor(R.styleable.DLScaleSelectionView_scale_selection_circle_color, Color.parseColor("#0189FF"));
        // A resource id of 0 means the attribute is absent, and labels stay empty until setData.
        int data = typedArray.getResourceId(R.styleable.DLScaleSelectionView_scale_selection_data, 0);
        if (data != 0) {
            String[] stringArray = context.getResources().getStringArray(data);
            labels.clear();
            Collections.addAll(labels, stringArray);
        }
        // This must be a valid index into the label array, because onLayout calls
        // points.get(defaultIndex) whenever labels exist.
        defaultIndex = typedArray.getInt(R.styleable.DLScaleSelectionView_scale_selection_default_index, 0);
        // When the attributes are absent, the fallbacks are 29 px for the radius and 42 px for the
        // text size.
        indicatorRadius = typedArray.getDimensionPixelOffset(R.styleable.DLScaleSelectionView_scale_selection_circle_radius, 29);
        textSize = typedArray.getDimensionPixelSize(R.styleable.DLScaleSelectionView_scale_selection_text_size, 42);
        //插值器
        int anInt = typedArray.getResourceId(R.styleable.DLScaleSelectionView_scale_selection_interpolator, 0);
        if (anInt != 0) {
            interpolator = AnimationUtils.loadInterpolator(context, anInt);
        }
        typedArray.recycle();

        initPaints();

    }

    private void initPaints() {
        tempPoint = new Point();
        points = new ArrayList<>();

        linePaint = new Paint();
        linePaint.setColor(lineColor);
        linePaint.setStrokeWidth(3);
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.FILL);

        //画外面的圈
        circlePaint = new Paint();
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setColor(circleColor);
        circlePaint.setAntiAlias(true);
        // The software layer and shadow are skipped in the layout editor preview.
        if (!isInEditMode()) {
            //阴影需要软件绘制
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            int color = circlePaint.getColor();
            // The shadow uses the circle colour at alpha 50 of 255, blurred with radius 5 and
            // offset 10 px downward.
            int argb = Color.argb(50, Color.red(color), Color.green(color), Color.blue(color));
            circlePaint.setShadowLayer(5, 0, 10, argb);
        }
        textPaint = new Paint();
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        //轨道宽度为总长度-paddingLeft-paddingRight-slider半径
        trackWidth = getWidth() - getPaddingLeft() - getPaddingRight() - indicatorRadius;
        trackHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        //刻度之间的间距
        stepWidth = labels.size() > 1 ? trackWidth / (labels.size() - 1) : 0;

        points.clear();
        // Half the radius, 29/2 = 14 with integer division, so the first tick is at x = 20 + 14 =
        // 34 in the example.
        int startX = getPaddingLeft() + indicatorRadius / 2;
        for (int i = 0; i < labels.size(); i++) {
            tempPoint = new Point();
            tempPoint.x = stepWidth * i + startX;
            // Five pixels below centre, the same y at which drawTrack draws the line.
            tempPoint.y = getHeight() / 2 + 5;
            points.add(tempPoint);
        }
        // indicatorX is taken from defaultIndex on the first layout and after setData; other later
        // layouts keep the current x.
        if (indicatorX == -1) {
            if (points.size() > 0) {
                indicatorX = points.get(defaultIndex).x;
            } else {
                // With no labels the indicator is centred horizontally.
                indicatorX = getWidth() / 2;
            }
        }
        indicatorY = getHeight() / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawTrack(canvas);
        drawLabels(canvas);
        drawIndicator(canvas);
    }

    private void drawTrack(Canvas canvas) {
        // The right end, width - paddingRight - radius/2 - 5, is not taken from the last tick. In
        // the example it is 961 while the last tick is at 962.
        canvas.drawLine(getPaddingLeft() + indicatorRadius / 2, getHeight() / 2 + 5,
                getWidth() - getPaddingRight() - indicatorRadius / 2 - 5, getHeight() / 2 + 5, linePaint);
        for (int i = 0; i < points.size(); i++) {
            Point point = points.get(i);
            int tickLength = this.tickLength;
            // The first and last ticks are double length (30 px); inner ticks are 15 px.
            if (i != 0 && i != points.size() - 1) {
                tickLength = this.tickLength;
            } else {
                tickLength = this.tickLength + this.tickLength;
            }
            // The tick is drawn upward, because it ends at a smaller y than the track.
            canvas.drawLine(point.x, point.y,
                    point.x, point.y - tickLength, linePaint);
        }
    }

    private void drawLabels(Canvas canvas) {
        for (int i = 0; i < labels.size(); i++) {
            Point point = points.get(i);
            Rect bounds = new Rect();
            textPaint.getTextBounds(labels.get(i), 0, labels.get(i).length(), bounds);

            int width = bounds.width();
            int offsetX = 0;
            // The first label starts near its tick, pulled left by half the left padding. The last
            // label ends near its tick, pushed right by half the right padding. The middle offsets
            // are computed and then skipped below.
            if (i == 0) {
                offsetX = point.x - getPaddingLeft() / 2;
            } else if (i == labels.size() - 1) {
                offsetX = point.x - width + getPaddingRight() / 2;
            } else {
                offsetX = point.x - width / 2;
            }
            if (i != 0 && i != labels.size() - 1) continue;
            canvas.drawText(labels.get(i), offsetX, point.y - labelOffset, textPaint);
        }
    }

    private void drawIndicator(Canvas canvas) {
        canvas.drawCircle(indicatorX, indicatorY, indicatorRadius, circlePaint);
    }


    /**
     * Throws IllegalArgumentException for a null list or an out-of-range index, so an empty list
     * always throws. The caller's list object itself is kept, not copied.
     */
    public void setData(List<String> labels, int defaultIndex) {
        if (labels == null) {
            throw new IllegalArgumentException("data = null");
        }

        if (defaultIndex < 0 || defaultIndex >= labels.size()) {
            throw new IllegalArgumentException("defaultIndex error");

        }
        this.labels = labels;
        this.defaultIndex = defaultIndex;
        // Resetting to the sentinel, together with requestLayout, makes the next onLayout rebuild
        // the points and move the indicator to the new default tick.
        indicatorX = -1;
        requestLayout();

    }

    public void setOnScaleSelectionListener(OnScaleSelectionListener listener) {
        this.listener = listener;
    }


    public interface OnScaleSelectionListener {
        /**
         * Called when a snap animation ends, with the tick index and that index's label.
         */
        void onSelected(int index, String label);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getX();
                downY = (int) event.getY();

                dragging = isTouchOnIndicator(downX, downY);
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    // The delta since the previous event is added without clamping, so the
                    // indicator can be dragged past either end of the track. The snap on release
                    // clamps the index.
                    int moveX = (int) (event.getX() - downX);
                    int lastX = (int) event.getX();
                    downX = lastX;
                    //更新指示器x坐标
                    indicatorX = moveX + indicatorX;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    //滑动按钮弹回去
                    animateToIndex(indicatorX);
                } else {
                    //单击按钮到点击位置
                    boolean click = Math.abs(event.getX() - downX) < 10 && Math.abs(event.getY() - downY) < 10;
                    if (click) {
                        animateToIndex((int) event.getX());
                    }
                }
                break;

        }
        // Every event is consumed, so this view keeps receiving the moves and the release of the
        // gesture.
        return true;
    }

    private void animateToIndex(int nowX) {
        if (points.isEmpty()) {
            return;
        }
        // Rounds to the nearest step measured from the left padding. Example: padding 20, step
        // 232, x 300 gives (280 + 116) / 232 = 1.7, which truncates to index 1. With one label
        // stepWidth is 0, and the double division yields an infinity or NaN; the cast to int turns
        // that into a value that clamps to, or already is, 0.
        int index = (int) ((nowX - getPaddingLeft() + stepWidth * 0.5) / stepWidth);
        if (index >= points.size()) {
            index = points.size() - 1;
        } else if (index < 0) {
            index = 0;
        }
        final int position = index;
        Point point = points.get(index);
        // Animates from the current x to the tick x over 200 ms. Each frame sets indicatorX and
        // redraws, and the animation runs even when both ends are equal.
        ValueAnimator animator = ValueAnimator.ofInt(indicatorX, point.x);
        if (interpolator != null) {
            animator.setInterpolator(interpolator);
        }
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                indicatorX = (Integer) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onSelected(position, labels.get(position));
                }
            }
        });
        animator.start();
    }

    /**
     * 当前触摸位置是否在指示器上
     */
    private boolean isTouchOnIndicator(int x, int y) {
        // The integer r² is divided by 0.5, so the touch area is a circle of radius r·√2. For r =
        // 29 that is 1682 squared pixels, about 41 px.
        return (x - indicatorX) * (x - indicatorX) + (y - indicatorY) * (y - indicatorY) <= indicatorRadius * indicatorRadius / 0.5;
    }
}

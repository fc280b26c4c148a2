/*
 * Renders a circular gauge that sweeps 240 degrees clockwise from 150 degrees. It draws a tick
 * scale, a progress arc over a grey track, a two-colour needle and up to four centred text lines.
 * onMeasure and onSizeChanged fix the size and build the arc bounds and sweep gradient. onDraw
 * then moves the origin to the view centre and paints background, dial, value and texts in that
 * order. setPercent runs a ValueAnimator from lastValue to the target on a 0 to 100 scale, storing
 * currentValue and invalidating on each frame. drawCenter computes innerRadius, which drawTexts
 * later reads to place its lines, so the draw order matters.
 */
package com.lornelia.gamestream.core.widget.meterview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.utils.CommonUtils;
import com.lornelia.gamestream.core.widget.interpolator.DefaultInterpolator;

public class MeterView extends View {

    //画环的画笔
    private Paint ringPaint, progressPaint;
    //进度弧背景画笔
    private Paint bgArcPaint;
    //画填充背景的画笔
    private Paint fillPaint;
    //中心圆点画笔
    private Paint centerPaint;
    //中心圆外环画笔
    private Paint centerStrokePaint;
    //指针三角形的画笔
    private Paint needleRightPaint, needleLeftPaint;
    //指针中的小圆圈画笔
    private Paint insideCirclePaint;
    private Paint textPaint;
    //刻度线
    private Paint tickPaint;
    //数字
    private Paint labelPaint;
    //单位
    private Paint unitPaint;

    //控件宽
    private int viewWidth;
    //控件高
    private int viewHeight;

    /**
     * Attributes parsed in the constructor; loadAttributes and initPaints copy them into the
     * fields and paints below.
     */
    private MeterViewAttr attr;

    /**
     * Bounds of the track and progress arcs in centre-origin coordinates, assigned only by
     * initArcBounds.
     */
    private RectF arcRect;
    private RectF needleRect;
    /**
     * Arc stroke width in pixels; it also pulls the needle tip and the tick ring inward from the
     * padding edge.
     */
    private int strokeWidth;

    //当前值
    private float currentValue;

    //上次的值
    private float lastValue;
    /**
     * Animation length in milliseconds, 20 per unit of change.
     */
    private long animDuration;
    private ValueAnimator animator;

    private Context context;
    private int textSize;
    private String text;
    private String speed;
    private String aveText;
    private String aveSpeed;
    private int textColor;


    private int backgroundColor;
    private int startColor;
    private int endColor;
    //进度颜色
    private int progressColor;
    //外圆颜色
    private int circleColor;
    private TimeInterpolator interpolator;
    private int sweepAngle; //扇形展的角度
    private int padding; //空白 指留给下标显示
    private int startAngle;
    private int needleWidth;
    private int innerRadius;
    private int tickCount; //刻度数量
    /**
     * Overwritten to 5 by loadAttributes; a major tick and its label fall on every fifth tick.
     */
    private int tickInterval; //刻度间隔
    private CharSequence[] labels; //刻度值

    public MeterView(Context context) {
        this(context, null);
    }

    public MeterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    /**
     * Defaults are set before the attributes are read; loadAttributes then replaces labels,
     * tickInterval and padding.
     */
    public MeterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        backgroundColor = 0;
        tickInterval = 3;
        labels = null;
        padding = 30;
        startAngle = 150;
        sweepAngle = 240;
        lastValue = 0;
        interpolator = new DefaultInterpolator(); //默认插值器
        attr = new MeterViewAttr(context, attrs, defStyleAttr);
        init(context);
    }


    private void init(Context context) {
        this.context = context;
        //加载自定义属性
        loadAttributes();

        //初始化画笔，设置属性信息
        initPaints();

    }

    private void loadAttributes() {
        // viewWidth is still 0 here, so needleWidth starts at 0; drawNeedle and drawCenter
        // recompute it from the measured width on every draw.
        needleWidth = viewWidth / 15;
        labels = attr.getTikeStrArray();
        tickInterval = 5;
        // Without labels the dial gets 36 evenly spaced unlabelled ticks; with n labels it gets
        // (n-1)*5+1 ticks so a label sits on every fifth, e.g. 5 labels give 21 ticks.
        if (labels == null || labels.length == 0) {
            labels = new String[0];
            tickCount = 36;

        } else {
            tickCount = (labels.length - 1) * tickInterval + 1;
        }
        textSize = attr.getTextSize();
        textColor = attr.getTextColor();
        text = attr.getText();
        strokeWidth = attr.getProgressStrokeWidth();
        backgroundColor = attr.getBackgroundColor();
        startColor = attr.getStartColor();
        endColor = attr.getEndColor();
        progressColor = attr.getProgressColor();
        circleColor = attr.getCircleColor();
        // A padding attribute of 0 means automatic: the stroke width plus 10 pixels, so the arc's
        // centreline is inset by more than half its stroke.
        if (attr.getPadding() == 0) {
            padding = strokeWidth + 10;
        } else {
            padding = attr.getPadding();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Every drawing calculation reads these sizes, so the arc bounds and gradient are rebuilt
        // here from the new values.
        viewWidth = getWidth();
        viewHeight = getHeight();

        updateGradient();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each dimension is measured on its own, so a wrap_content side becomes 200dp even if the
        // other is exact; circle radii use the width while the needle and ticks use the height.
        int width = measureSize(widthMeasureSpec);
        int height = measureSize(heightMeasureSpec);

        //设置view的宽高
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // currentValue is on a 0 to 100 scale; the drawing uses a 0 to 1 fraction, e.g. 50 becomes
        // 0.5.
        float percent = currentValue / 100F;

        //将画布移到中点，即将坐标系转换
        canvas.translate(viewWidth / 2, viewHeight / 2);
        // The order sets the layering, and drawDial must run before drawTexts because it sets
        // innerRadius.
        drawBackground(canvas);
        drawDial(canvas);
        drawValue(canvas, percent);
        drawTexts(canvas, percent);
    }

    /**
     * 绘制背景
     */
    private void drawBackground(Canvas canvas) {
        // The outer ring sits 2 px inside the edge so its 2 px stroke is not clipped; the fill is
        // drawn only for a non-transparent background, 4 px in so it stays within the ring.
        canvas.drawCircle(0, 0, viewWidth / 2 - 2, ringPaint);
        canvas.save();

        if (backgroundColor != Color.TRANSPARENT) {
            fillPaint.setColor(backgroundColor);
            canvas.drawCircle(0, 0, viewWidth / 2 - 4, fillPaint);
        }
    }

    /**
     * 绘制表盘
     */
    private void drawDial(Canvas canvas) {
        drawTicks(canvas);
        drawCenter(canvas);
    }

    /**
     * 绘制当前值
     */
    private void drawValue(Canvas canvas, float currentValue) {
        drawProgressArc(canvas, currentValue);
        drawNeedle(canvas, currentValue);
    }

    /**
     * 绘制文字
     */
    private void drawTexts(Canvas canvas, float currentValue) {
        textPaint.setTextSize(textSize);
        // Each line is centred by shifting it left by half its width; baselines sit at 2, 2.5, 3
        // and 3.5 times innerRadius below the centre, e.g. 164, 205, 246 and 287 px when
        // innerRadius is 82.
        float str_w = textPaint.measureText(text);
        canvas.drawText(text, -str_w / 2, innerRadius * 2, textPaint);

        textPaint.setTextSize(textSize * 1.2f);
        // The speed line, at 1.2 times the size, appears only when speed is non-empty; the average
        // label and value also need both average strings to be non-empty.
        if (!TextUtils.isEmpty(speed)) {
            float str_w_current = textPaint.measureText(speed);
            canvas.drawText(speed, -str_w_current / 2, innerRadius * 2.5f, textPaint);
            if (TextUtils.isEmpty(aveSpeed) || TextUtils.isEmpty(aveText)) {
                return;
            }
            textPaint.setTextSize(textSize);
            float str_w_ave = textPaint.measureText(aveText);
            canvas.drawText(aveText, -str_w_ave / 2, innerRadius * 3, textPaint);

            textPaint.setTextSize(textSize * 1.2f);
            float str_w_ave_value = textPaint.measureText(aveSpeed);
            canvas.drawText(aveSpeed, -str_w_ave_value / 2, innerRadius * 3.5f, textPaint);
        }

    }


    /**
     * 绘制环形
     */
    private void drawProgressArc(Canvas canvas, float currentValue) {

        // The full 240-degree track is drawn first so the progress arc paints over it.
        canvas.drawArc(arcRect, startAngle, sweepAngle, false, bgArcPaint);

        float sweepAngle1;
        // Fractions above 1 are clamped so the arc never passes the track end, and zero or
        // negative values draw no progress; e.g. 0.5 gives a 120-degree arc.
        if (currentValue > 1) {
            currentValue = 1;
        }

        if (currentValue <= 0) {
            sweepAngle1 = 0;
        } else {
            sweepAngle1 = currentValue * sweepAngle;
            canvas.drawArc(arcRect, startAngle, sweepAngle1, false, progressPaint);
        }
    }

    /**
     * 绘制指针
     *
     * @param canvas
     */

    private void drawNeedle(Canvas canvas, float currentValue) {

        needleWidth = viewWidth / 15;
        // A circle of diameter needleWidth around the centre that forms the rounded base of the
        // needle.
        needleRect = new RectF(-needleWidth / 2, -needleWidth / 2, needleWidth / 2, needleWidth / 2);

        canvas.save();
        // The needle is built pointing along positive y, at 90 degrees; rotating by
        // 240*(p-0.5)-180 puts it at 150 degrees for p=0, 270 (straight up) for p=0.5 and 30 for
        // p=1, matching the arc ends.
        canvas.rotate((sweepAngle * (currentValue - 0.5f) - 180f), 0f, 0f);
        // Each half runs from the base centre to the top of the base circle, round a quarter of it
        // to one side, out to the tip and back, so the halves split along the needle axis and take
        // different colours.
        Path path = new Path();
        path.moveTo(0, needleWidth / 2);
        path.arcTo(needleRect, 270, -90);
        // The tip stops padding plus strokeWidth short of half the height, just inside the
        // progress arc.
        path.lineTo(0, viewHeight / 2 - padding - strokeWidth);
        path.lineTo(0, needleWidth / 2);
        path.close();
        Path path2 = new Path();
        path2.moveTo(0, needleWidth / 2);
        path2.arcTo(needleRect, 270, 90);
        path2.lineTo(0, viewHeight / 2 - padding - strokeWidth);
        path2.lineTo(0, needleWidth / 2);
        path2.close();
        Path pathCircle = new Path();
        // A small circle with a radius of a quarter of needleWidth covers the pivot.
        pathCircle.addCircle(0, 0, needleWidth / 4, Path.Direction.CW);
        canvas.drawPath(path2, needleLeftPaint);
        canvas.drawPath(path, needleRightPaint);
        canvas.drawPath(pathCircle, insideCirclePaint);
        canvas.restore();
    }

    /**
     * 绘制刻度
     *
     * @param canvas
     */
    private void drawTicks(Canvas canvas) {
        canvas.save();
        // Ticks are drawn upward along negative y from lineStart; major ticks span 20 px and minor
        // ones 10 px.
        int lineStart = -viewHeight / 2 + padding + strokeWidth;
        // Rotating by -(180-startAngle+90), which is -120 for startAngle 150, turns the upward
        // tick from 270 to 150 degrees, the start of the arc.
        canvas.rotate(-(180 - startAngle + 90), 0, 0);
        // Spreads the ticks over the sweep with both ends marked, e.g. 240/35 ≈ 6.86 degrees for
        // 36 ticks or 12 degrees for 21.
        float degree = sweepAngle / ((tickCount - 1) * 1.0f);

        for (int i = 0; i < tickCount; i++) {
            canvas.save();
            canvas.rotate(degree * i, 0, 0);
            if (i == 0 || i % tickInterval == 0) {
                canvas.drawLine(0, lineStart + 5, 0, lineStart + 25, tickPaint);
                // Here i is a multiple of tickInterval, so this check only asks whether any labels
                // exist; i/tickInterval picks the matching label, at most labels.length-1 given
                // how tickCount was derived.
                if (labels.length > i % tickInterval) {
                    String label = labels[i / tickInterval].toString();

                    float y;
                    String unit = "";
                    String value = label;
                    // Labels longer than two characters have their last two split off as a smaller
                    // unit, e.g. 12345 splits into 123 and 45; shorter labels are all value.
                    if (label.length() > 2) {
                        unit = label.substring(label.length() - 2, label.length());
                        value = label.substring(0, label.length() - 2).trim();
                    }
                    Paint.FontMetricsInt fm = labelPaint.getFontMetricsInt();
                    // The baseline is 40 px below lineStart plus half the font height; the value
                    // shifts left by the full label width over 2.5, and the unit starts to the
                    // right of the axis.
                    y = (lineStart + 40) + (fm.bottom - fm.top) / 2;
                    canvas.drawText(value, -measureTextWidth(labelPaint, label) / 2.5f, y, labelPaint);
                    Paint.FontMetricsInt fmUnit = unitPaint.getFontMetricsInt();
                    y = (lineStart + 45) + (fmUnit.bottom - fmUnit.top) / 2;
                    canvas.drawText(unit, measureTextWidth(unitPaint, unit) / 3f, y, unitPaint);
                }
            } else {
                canvas.drawLine(0, lineStart + 5, 0, lineStart + 15, tickPaint);
            }
            canvas.restore();
        }
        canvas.restore();

    }

    /**
     * 绘制中心圆点及其外环
     *
     * @param canvas
     */
    private void drawCenter(Canvas canvas) {
        needleWidth = viewWidth / 15;
        // Recomputed on each draw and then read by drawTexts; e.g. viewWidth 600 gives needleWidth
        // 40 and innerRadius 82.
        innerRadius = needleWidth * 2 + needleWidth / 20;
        // The ring's stroke is needleWidth wide and centred on innerRadius.
        centerStrokePaint.setStrokeWidth(needleWidth);
        centerPaint.setColor(circleColor);
        canvas.drawCircle(0, 0, needleWidth, centerPaint);
        centerPaint.setColor(getResources().getColor(R.color.dl_scale));
        canvas.drawCircle(0, 0, needleWidth, centerPaint);
        canvas.drawCircle(0, 0, innerRadius, centerStrokePaint);
    }

    private float measureTextWidth(Paint paint, String text) {
        // Returns 0 for null or empty text, so an absent unit adds no offset.
        return TextUtils.isEmpty(text) ? 0 : paint.measureText(text);
    }

    private int measureSize(int spec) {
        int mode = MeasureSpec.getMode(spec);
        int value = MeasureSpec.getSize(spec);
        // Only an exact size is honoured; AT_MOST and UNSPECIFIED both give 200dp, ignoring any
        // parent limit.
        if (mode == MeasureSpec.EXACTLY) {
            return value;
        } else {
            return CommonUtils.dp2px(context, 200);
        }
    }

    /**
     * 初始化画笔,设置画笔颜色、样式
     */
    private void initPaints() {

        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(2);
        //获取资源文件设置圆环颜色
        ringPaint.setColor(getResources().getColor(R.color.dl_shadow));
        ringPaint.setDither(true);//防抖动


        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStrokeWidth(2);
        fillPaint.setDither(true);

        bgArcPaint = new Paint();
        bgArcPaint.setAntiAlias(true);
        // strokeWidth is already set, because init runs loadAttributes before initPaints.
        bgArcPaint.setStrokeWidth(strokeWidth);
        bgArcPaint.setStyle(Paint.Style.STROKE);
        bgArcPaint.setStrokeCap(Paint.Cap.ROUND);
        bgArcPaint.setColor(getResources().getColor(R.color.dl_shadow));
        bgArcPaint.setDither(true);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(progressColor);
        progressPaint.setDither(true);


        centerPaint = new Paint();
        centerPaint.setAntiAlias(true);
        centerPaint.setStyle(Paint.Style.FILL);
        centerPaint.setDither(true);

        centerStrokePaint = new Paint();
        centerStrokePaint.setAntiAlias(true);
        centerStrokePaint.setColor(circleColor);
        // needleWidth is 0 at this point; drawCenter sets the real width before each draw.
        centerStrokePaint.setStrokeWidth(needleWidth);
        centerStrokePaint.setStyle(Paint.Style.STROKE);
        centerStrokePaint.setDither(true);


        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setStrokeWidth(1);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setDither(true);


        tickPaint = new Paint();
        tickPaint.setColor(getResources().getColor(R.color.dl_scale));
        tickPaint.setStrokeWidth(2);
        tickPaint.setStyle(Paint.Style.FILL);
        tickPaint.setDither(true);


        needleRightPaint = new Paint();
        needleRightPaint.setAntiAlias(true);
        needleRightPaint.setColor(getResources().getColor(R.color.dl_rightRight));
        needleRightPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        needleRightPaint.setDither(true);


        needleLeftPaint = new Paint();
        needleLeftPaint.setAntiAlias(true);
        needleLeftPaint.setColor(getResources().getColor(R.color.dl_leftRight));
        needleLeftPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        needleRightPaint.setDither(true);


        insideCirclePaint = new Paint();
        insideCirclePaint.setAntiAlias(true);
        insideCirclePaint.setColor(getResources().getColor(R.color.dl_insideCircle));
        insideCirclePaint.setStyle(Paint.Style.FILL);
        insideCirclePaint.setDither(true);


        labelPaint = new Paint();
        labelPaint.setAntiAlias(true);
        labelPaint.setStyle(Paint.Style.FILL);
        labelPaint.setTextAlign(Paint.Align.LEFT);
        labelPaint.setColor(attr.getTikeColor());
        labelPaint.setTextSize(attr.getTikeStrSize());

        unitPaint = new Paint();
        unitPaint.setAntiAlias(true);
        unitPaint.setStyle(Paint.Style.FILL);
        unitPaint.setTextAlign(Paint.Align.LEFT);
        unitPaint.setColor(attr.getTikeColor());
        // Units use 70% of the label text size.
        unitPaint.setTextSize(attr.getTikeStrSize() * 0.7f);
    }


    private void initArcBounds() {

        // The view is inset by padding and by its own padding, then shifted so the centre is the
        // origin.
        arcRect = new RectF(getPaddingLeft() - viewWidth / 2 + padding, getPaddingTop() - viewHeight / 2 + padding,
                viewWidth / 2 - getPaddingRight() - padding, viewHeight / 2 - padding
                - getPaddingBottom());
    }

    private void updateGradient() {
        initArcBounds();
        // A sweep shader is set only when both colours are non-transparent; otherwise
        // progressPaint keeps its colour or any earlier shader.
        if (startColor != Color.TRANSPARENT && endColor != Color.TRANSPARENT) {
            SweepGradient sweepGradient = new SweepGradient(0, 0, new int[]{startColor, endColor}, null);
            Matrix matrix = new Matrix();
            //旋转
            matrix.preRotate(90, 0, 0);
            sweepGradient.setLocalMatrix(matrix);

            progressPaint.setShader(sweepGradient);
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // The value jumps to lastValue; a still-running animator overwrites it on its next frame.
        currentValue = lastValue;
    }

    //设置当前值
    public void setPercent(final float percent) {
        setAnimator(percent);
    }

    //根据目标值设置当前值
    private void setAnimator(final float percent) {
        if (percent < 0F && percent > 100F) {
            return;
        }
        // Cancelling also fires the old animator's end listener, which sets lastValue to that
        // animator's target, so the new animation starts from there and not from the value on
        // screen.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        //动画的时间需要动态计算,每1的值需要20毫秒来完成
        animDuration = ((long) (Math.abs(percent - lastValue))) * 20;
        animator = ValueAnimator.ofFloat(lastValue, percent).setDuration(animDuration);
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Each frame stores the interpolated value and redraws.
                currentValue = (float) valueAnimator.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // lastValue becomes the target even after a cancel; the value is then clamped to 0
                // to 100, with one more redraw if it was outside.
                lastValue = percent;
                if (currentValue < 0) {
                    currentValue = 0;
                    invalidate();
                }
                if (currentValue > 100) {
                    currentValue = 100;
                    invalidate();
                }
            }
        });
        animator.start();
    }


    public void setText(String text) {
        this.text = text;
        invalidate();
    }


    public void setTextSize(int textSize) {
        this.textSize = textSize;
        invalidate();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        textPaint.setColor(textColor);
        invalidate();
    }


    public void setProgressStroke(int progressStroke) {
        // The argument is in dp and is converted to pixels; both arc paints share the width.
        strokeWidth = CommonUtils.dp2px(context, progressStroke);
        progressPaint.setStrokeWidth(strokeWidth);
        bgArcPaint.setStrokeWidth(strokeWidth);
        invalidate();
    }


    public void setInterpolator(TimeInterpolator interpolator) {
        // Takes effect from the next setPercent call, since each new animator reads it.
        this.interpolator = interpolator;
    }


    /**
     * Rebuilds the shader at once; updateGradient does not invalidate, so the change shows on the
     * next redraw.
     */
    public void setStartColor(int startColor) {
        this.startColor = startColor;
        updateGradient();
    }


    public void setEndColor(int endColor) {
        this.endColor = endColor;
        updateGradient();
    }


    public void setSpeed(String speed) {
        // There is no invalidate here, so the new text appears on the next redraw, such as an
        // animation frame from setPercent.
        this.speed = speed;
    }

    public void setAveSpeed(String aveSpeed) {
        this.aveSpeed = aveSpeed;
    }

    public void setAveText(String aveText) {
        this.aveText = aveText;
    }


}

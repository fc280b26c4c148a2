/*
 * Draws a rounded line under pager tab titles that slides and stretches between tabs as the pager
 * scrolls. The navigator first hands over tab bounds through onPositionDataProvide. Each
 * onPageScrolled call then picks the current and next tab and takes edges from them according to
 * mode. It interpolates those edges by the scroll offset into rect, sets the paint's color or
 * gradient shader, and requests a redraw. onDraw only paints rect, so nothing shows until a scroll
 * callback has run with non-empty position data, and setters change fields without requesting a
 * redraw.
 */
package com.lornelia.cloud.app.home.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.dalong.tablayoutindicator.buildins.UIUtil;
import com.dalong.tablayoutindicator.buildins.commonnavigator.base.PagerIndicator;
import com.dalong.tablayoutindicator.buildins.commonnavigator.b.PositionData;

import java.util.Arrays;
import java.util.List;

/**
 * desc : Tab标题下面的渐变下划线
 */
public class GradientLinearIndicator extends View implements PagerIndicator {
    // 直线样式模式
    public static final int MODE_MATCH_EDGE = 0;
    public static final int MODE_WRAP_CONTENT = 1;
    public static final int MODE_EXACTLY = 2;
    /**
     * Shared by every draw: onPageScrolled updates its color and shader, and getPaint exposes this
     * same instance, so outside changes show in the next onDraw.
     */
    private Paint paint;
    /**
     * Holds the last gradient built in onPageScrolled; rebuilt on every scroll update
     * while gradient colors are set.
     */
    Shader shader;
    /**
     * Solid colors cycled by page index; null or empty leaves the paint color untouched.
     */
    private List<Integer> colors;
    /**
     * Per-page gradient pairs, also cycled by page index; when non-empty, a shader built from one
     * of them is put on the paint at each scroll update.
     */
    private List<GradientColorPair>  gradientColors;
    /**
     * The left and right edges are driven separately, so giving them different curves lets the
     * line stretch or shrink while it travels.
     */
    private Interpolator startInterpolator = new LinearInterpolator();
    private Interpolator endInterpolator = new LinearInterpolator();
    private float yOffset;// 相对于底部的偏移量
    private float xOffset;// 相对于左右两边的偏移量，水平方向
    private float lineHeight;// 线条的高度
    private float lineWidth;// 线条的宽度
    private float roundRadius;// 圆角的半径
    /**
     * Stays 0, MODE_MATCH_EDGE, until setMode is called.
     */
    private int mode;
    /**
     * Tab bounds from the navigator, indexed by tab; the caller's list is held by reference.
     */
    private List<PositionData> positionDataList;
    /**
     * Bounds of the line, rewritten on each scroll update and read by onDraw; all zero before the
     * first update.
     */
    private RectF rect = new RectF();
    public GradientLinearIndicator(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        // Defaults of 4 and 10 dip passed through UIUtil.dip2px; lineWidth is read only in the
        // MODE_EXACTLY branch.
        lineHeight = UIUtil.dip2px(context, 4.0);
        lineWidth = UIUtil.dip2px(context, 10.0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Paints whatever rect the last onPageScrolled left; roundRadius starts at 0, which gives
        // square corners.
        canvas.drawRoundRect(rect, roundRadius, roundRadius, paint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Without tab bounds there is nothing to anchor to, so rect and paint keep their previous
        // state.
        if(positionDataList == null || positionDataList.isEmpty()) {
            return;
        }
        if(colors != null && colors.size() > 0) {
            // Colors cycle by page: with three colors at position 4, current is index 1 and next
            // is index 2, and positionOffset is handed to ArgbEvaluatorHolder.eval together with
            // both.
            int currentColor = colors.get(Math.abs(position) % colors.size());
            int nextColor = colors.get(Math.abs(position + 1) % colors.size());
            int color = com.dalong.tablayoutindicator.buildins.ArgbEvaluatorHolder.eval(positionOffset, currentColor, nextColor);
            paint.setColor(color);// 动态的颜色设定
        }
        // 计算锚点的位置
        int currentPosition = Math.min(positionDataList.size() - 1, position);
        int nextPosition = Math.min(positionDataList.size() - 1, position + 1);
        PositionData current = positionDataList.get(currentPosition);
        PositionData next = positionDataList.get(nextPosition);
        float leftX;
        float nextLeftX;
        float rightX;
        float nextRightX;
        // Mode picks which anchor edges to follow: MATCH_EDGE uses left and right shrunk by
        // xOffset, WRAP_CONTENT uses contentLeft and contentRight, and any other value falls through to a fixed
        // lineWidth centered on the tab.
        if (mode == MODE_MATCH_EDGE) {
            leftX = current.left + xOffset;
            nextLeftX = next.left + xOffset;
            rightX = current.right - xOffset;
            nextRightX = next.right - xOffset;
        } else if (mode == MODE_WRAP_CONTENT) {
            leftX = current.contentLeft + xOffset;
            nextLeftX = next.contentLeft + xOffset;
            rightX = current.contentRight - xOffset;
            nextRightX = next.contentRight - xOffset;
        } else { // MODE_EXACTLY
            // Centers a line of lineWidth inside the tab; with a tab starting at 100 and width()
            // returning 60 and lineWidth 10, left is 100 + 25 = 125 and right is 100 + 35 = 135.
            leftX = current.left + (current.width() - lineWidth) / 2;
            nextLeftX = next.left + (next.width() - lineWidth) / 2;
            rightX = current.left + (current.width() + lineWidth) / 2;
            nextRightX = next.left + (next.width() + lineWidth) / 2;
        }
        // Each edge moves from its current-tab value toward its next-tab value by its own
        // interpolated fraction; a linear start with leftX 100, nextLeftX 200 and offset 0.25
        // gives left 125.
        rect.left = leftX + (nextLeftX - leftX) * startInterpolator.getInterpolation(positionOffset);
        rect.right = rightX + (nextRightX - rightX) * endInterpolator.getInterpolation(positionOffset);
        // The line sits at the view's bottom, raised by yOffset: height 48, lineHeight 4 and
        // yOffset 2 give top 42 and bottom 46.
        rect.top = getHeight() - lineHeight - yOffset;// 指定矩形所在位置
        rect.bottom = getHeight() - yOffset;
        // The gradient is rebuilt across rect's current bounds so it spans the line wherever it
        // is; the pair is chosen by page index only, with no blending toward the next page's pair.
        if(gradientColors != null && gradientColors.size() > 0){
            GradientColorPair gradientColorPair =  gradientColors.get(Math.abs(position) % gradientColors.size()) ;
            // A null entry in the list falls back to a fixed built-in pair of colors.
            if (gradientColorPair != null){
                shader = new LinearGradient(rect.left, rect.top, rect.right, rect.bottom,
                        new int[] { gradientColorPair.getStartColor(),gradientColorPair.getEndColor()}, null,
                        Shader.TileMode.REPEAT);
            }else {
                int startColor = Color.parseColor("#3AC524");
                int endColor = Color.parseColor("#69F323");
                shader = new LinearGradient(rect.left, rect.top, rect.right, rect.bottom,
                        new int[] { startColor,endColor }, null,
                        Shader.TileMode.REPEAT);
            }
            // Once a shader is set, it takes over from the paint's solid color when filling.
            paint.setShader(shader);
        }
        // Schedules onDraw so the new rect and paint reach the screen.
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int position) {

    }

    @Override
    public void onPositionDataProvide(List<PositionData> dataList) {
        // Until this is called, onPageScrolled returns early.
        positionDataList = dataList;
    }

    public float getYOffset() {
        return yOffset;
    }

    public void setYOffset(float yOffset) {
        this.yOffset = yOffset;
    }

    public float getXOffset() {
        return xOffset;
    }

    public void setXOffset(float xOffset) {
        this.xOffset = xOffset;
    }

    public float getLineHeight() {
        return lineHeight;
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public float getRoundRadius() {
        return roundRadius;
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        // Any value other than the three MODE constants throws IllegalArgumentException and leaves
        // the current mode unchanged.
        if (mode != MODE_EXACTLY && mode != MODE_MATCH_EDGE && mode != MODE_WRAP_CONTENT) {
            throw new IllegalArgumentException("mode " + mode + " not supported.");
        }
        this.mode = mode;
    }

    public Paint getPaint() {
        return paint;
    }

    public List<Integer> getColors() {
        return colors;
    }

    public void setColors(Integer... colors) {
        // Arrays.asList wraps the varargs array in a fixed-size list; calling with no arguments
        // gives an empty list, which turns solid-color mixing off.
        this.colors = Arrays.asList(colors);
    }

    public void setGradientColors(GradientColorPair... colors) {
        this.gradientColors = Arrays.asList(colors);
    }
    /**
     * Keeps the caller's list; null or empty stops new gradients from being built.
     */
    public void setGradientColors(List<GradientColorPair>  colors) {
        gradientColors = colors;
    }
    public Interpolator getStartInterpolator() {
        return startInterpolator;
    }

    public void setStartInterpolator(Interpolator startInterpolator) {
        this.startInterpolator = startInterpolator;
        // A null argument falls back to linear, so onPageScrolled always has an interpolator to
        // call.
        if (this.startInterpolator == null) {
            this.startInterpolator = new LinearInterpolator();
        }
    }

    public Interpolator getEndInterpolator() {
        return endInterpolator;
    }

    public void setEndInterpolator(Interpolator endInterpolator) {
        this.endInterpolator = endInterpolator;
        if (this.endInterpolator == null) {
            this.endInterpolator = new LinearInterpolator();
        }
    }
}

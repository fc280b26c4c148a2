package com.lornelia.cloud.wiget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Desc: 可剪切具备圆形边角效果的FrameLayout
 *
 */
public class CloudRoundFrameLayout extends FrameLayout {

    // 圆角半径
    private float radius = 7;
    // 当前控件的边界
    private RectF bounds;
    // 剪切边界
    private Path clipPath;

    /**
     * Corners come from clearing outside clipPath with DST_OUT on a separate layer, not from canvas
     * clipping.
     */
    public CloudRoundFrameLayout(Context context) {
        this(context, null);
    }

    public CloudRoundFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // ViewGroups skip onDraw by default; without this the corners would never be applied.
        setWillNotDraw(false);
        // 初始化
        clipPath = new Path();
        bounds = new RectF();
    }


    private void updateClipPath() {
        // 生成裁剪边界
        clipPath.reset();
        clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
    }


    /**
     * 设置圆角
     *
     * @param radius 圆角半径
     */
    public void setRoundLayoutRadius(float radius) {
        // 初始化半径
        this.radius = radius;
        updateClipPath();
        postInvalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // 初始化边界
        bounds.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
        updateClipPath();
    }

    @Override
    public void draw(Canvas canvas) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        // 裁剪
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        // The background, this view's content and its children are all drawn inside the layer, so
        // all of them are rounded.
        super.draw(canvas);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        clipPath.setFillType(Path.FillType.INVERSE_WINDING);
        canvas.drawPath(clipPath, paint);
        canvas.restoreToCount(layer);
        paint.setXfermode(null);
    }
}

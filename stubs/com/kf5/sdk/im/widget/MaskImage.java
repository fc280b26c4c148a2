// Stand-in for the KF5 customer-service SDK's chat picture view (com.kf5.sdk.im.widget.MaskImage),
// written from its callers in com.kf5.sdk.im.chat.adapter: an image clipped to a rounded bubble.
package com.kf5.sdk.im.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MaskImage extends ImageView {

    private final Path mask = new Path();
    private final RectF bounds = new RectF();

    public MaskImage(Context context) {
        super(context);
    }

    public MaskImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = 8 * getResources().getDisplayMetrics().density;
        bounds.set(0, 0, getWidth(), getHeight());
        mask.reset();
        mask.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(mask);
        super.onDraw(canvas);
        canvas.restore();
    }
}

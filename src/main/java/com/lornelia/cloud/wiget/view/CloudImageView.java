/*
 * Image view whose height follows its width: after the normal measure pass it keeps the width from
 * the spec, sets the height to width divided by an aspect ratio, and logs the values through
 * Logger2.
 */
package com.lornelia.cloud.wiget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.lornelia.cloud.R;
import com.fennevia.util.Logger2;

public class CloudImageView extends AppCompatImageView {

    private float aspectRatio = 1.426f;
    public CloudImageView(Context context) {
        this(context, null);
    }

    public CloudImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CloudImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CloudImageView);
        // Index 0 of the CloudImageView styleable overrides the 1.426 default when present.
        aspectRatio = typedArray.getFloat(0, aspectRatio);

        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);

        // Example: width 713 with ratio 1.426 gives 500; the cast truncates, and the height spec
        // is ignored.
        int height = (int)(width / aspectRatio);

        Logger2.log("dev", "imgimg:" + width + "," + height + "," + aspectRatio);
        setMeasuredDimension(width, height);
    }


}

package com.lornelia.base.widget.switchbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * On/off switch drawn as a rounded track with a round thumb: green with the thumb on the right
 * when checked, grey with the thumb on the left otherwise. A click toggles it; every change of
 * state, by click or by setChecked, is reported to the OnCheckedChangeListener.
 */
public class SwitchButton extends View {

    private static final int COLOR_ON = 0xFF4CD964;
    private static final int COLOR_OFF = 0xFFDDDDDD;

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton view, boolean isChecked);
    }

    private boolean checked;
    private OnCheckedChangeListener onCheckedChangeListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A view that is not clickable never gets to performClick from a touch.
        setClickable(true);
    }

    public void setChecked(boolean checked) {
        // Setting the current value again does not reach the listener.
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        invalidate();
        // Changes made from code reach the listener too, not only clicks.
        if (onCheckedChangeListener != null) {
            onCheckedChangeListener.onCheckedChanged(this, checked);
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.onCheckedChangeListener = listener;
    }

    @Override
    public boolean performClick() {
        // Toggled before super.performClick, so an OnClickListener already sees the new state.
        setChecked(!checked);
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // 51 by 31 dp, unless the parent sets the size.
        setMeasuredDimension(resolveSize((int) (51 * density), widthMeasureSpec),
                resolveSize((int) (31 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A radius of half the height turns the track ends into full semicircles.
        float radius = getHeight() / 2f;
        track.set(0, 0, getWidth(), getHeight());
        paint.setColor(checked ? COLOR_ON : COLOR_OFF);
        canvas.drawRoundRect(track, radius, radius, paint);
        paint.setColor(0xFFFFFFFF);
        // The thumb's centre sits one radius in from the chosen end.
        float thumbX = checked ? getWidth() - radius : radius;
        // 2 pixels less than the track's half-height leave a coloured rim around the thumb.
        canvas.drawCircle(thumbX, radius, radius - 2, paint);
    }
}

/*
 * Draws the dots from two numbers, count and selection, which setViewPager's listeners keep in
 * step with the pager's adapter and page. Until setViewPager is called count stays 0, so the view
 * measures as its padding alone and draws nothing. onMeasure sizes the row from count, radius and
 * spacing, and onDraw lays the same row out centred.
 */
package com.lornelia.gamestream.core.widget.pageindicatorview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.lornelia.gamestream.core.widget.pageindicatorview.animation.type.AnimationType;

/**
 * A row of dots, one per page of a ViewPager, with the current page's dot highlighted.
 */
public class PageIndicatorView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float spacing;
    private final int selectedColor = Color.WHITE;
    /**
     * White with an alpha byte of 0x66, about 40% opaque.
     */
    private final int unselectedColor = 0x66FFFFFF;
    private ViewPager viewPager;
    private int count;
    private int selection;
    private AnimationType animationType = AnimationType.NONE;

    public PageIndicatorView(Context context) {
        this(context, null);
    }

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Radius 4 dp and gap 8 dp in pixels; at a density of 2 they are 8 px and 16 px.
        radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        spacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
    }

    /**
     * Follows this pager: one dot per page of its adapter (set now or later), the selected one
     * moving with the pager.
     */
    public void setViewPager(ViewPager pager) {
        this.viewPager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setSelection(position);
            }
        });
        pager.addOnAdapterChangeListener(new ViewPager.OnAdapterChangeListener() {
            @Override
            public void onAdapterChanged(ViewPager viewPager, PagerAdapter oldAdapter, PagerAdapter newAdapter) {
                updateCount();
            }
        });
        // Reads the adapter the pager already has, since the adapter listener only hears of later
        // changes.
        updateCount();
    }

    public void setAnimationType(AnimationType type) {
        this.animationType = type == null ? AnimationType.NONE : type;
        invalidate();
    }

    private void setSelection(int position) {
        // Keeps the selection on an existing dot; with count 0, min gives -1 and max lifts it to
        // 0.
        selection = Math.max(0, Math.min(count - 1, position));
        invalidate();
    }

    private void updateCount() {
        PagerAdapter adapter = viewPager.getAdapter();
        count = adapter == null ? 0 : adapter.getCount();
        // Starts from the pager's current page, capped at the last dot.
        selection = Math.min(viewPager.getCurrentItem(), Math.max(0, count - 1));
        // A new count changes the measured width, so a layout pass is needed, not just a redraw.
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Three dots with radius 8 and spacing 16 take 3 * 16 + 2 * 16 = 80 px plus padding; 0
        // dots take only padding.
        int width = (int) (count * 2 * radius + Math.max(0, count - 1) * spacing) + getPaddingLeft() + getPaddingRight();
        int height = (int) (2 * radius) + getPaddingTop() + getPaddingBottom();
        // resolveSize keeps the wanted size unless the parent's spec fixes or caps it.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float contentWidth = count * 2 * radius + Math.max(0, count - 1) * spacing;
        // Starts at the first dot's centre: a 100 px wide view holding 80 px of dots puts it at 10
        // + 8 = 18.
        float x = (getWidth() - contentWidth) / 2f + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == selection ? selectedColor : unselectedColor);
            canvas.drawCircle(x, y, radius, paint);
            // Steps one diameter plus one gap, so the centres go 18, 50, 82 in the example above.
            x += 2 * radius + spacing;
        }
    }
}

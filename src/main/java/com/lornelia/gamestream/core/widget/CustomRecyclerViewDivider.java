/*
 * Item decoration for a RecyclerView that leaves a gap after each item and fills it with a
 * divider. The divider is the theme's listDivider drawable, a drawable resource, or a solid colour
 * painted with a Paint, depending on the constructor. onDraw picks the drawing routine from the
 * orientation checked at construction.
 */
package com.lornelia.gamestream.core.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class CustomRecyclerViewDivider extends RecyclerView.ItemDecoration {

    /**
     * Theme attribute read by the base constructor to get the platform's default list divider
     * drawable.
     */
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    private int dividerHeight = 2;
    private int orientation;
    private Drawable divider;
    private Paint paint;

    public CustomRecyclerViewDivider(Context context, int orientation) {
        // Only the two LinearLayoutManager orientations are accepted; any other value throws at
        // construction.
        if (orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL) {
            throw new IllegalAccessError("Not Support orientation: " + orientation);
        }
        this.orientation = orientation;
        // The styled-attribute array is recycled right after the drawable is read, as TypedArray
        // requires.
        TypedArray typedArray = context.obtainStyledAttributes(ATTRS);
        divider = typedArray.getDrawable(0);
        typedArray.recycle();
    }

    /**
     * Replaces the theme drawable with the given resource and uses its intrinsic height as the gap
     * size.
     */
    public CustomRecyclerViewDivider(Context context, int orientation, int drawableId) {
        this(context, orientation);
        divider = ContextCompat.getDrawable(context, drawableId);
        dividerHeight = divider.getIntrinsicHeight();
    }

    /**
     * Keeps the theme drawable from the chained constructor and also sets a fill paint, so onDraw
     * draws both when the theme supplies a divider.
     */
    public CustomRecyclerViewDivider(Context context, int orientation, int dividerSize, int dividerColor) {
        this(context, orientation);
        dividerHeight = dividerSize;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(dividerColor);
        paint.setStyle(Paint.Style.FILL);
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Reserves dividerHeight below every item, whatever the orientation.
        outRect.set(0, 0, 0, dividerHeight);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        // A vertical list gets horizontal lines under each child; a horizontal list gets vertical
        // lines to the right of each child.
        if (orientation == LinearLayoutManager.VERTICAL) {
            drawHorizontal(c, parent);
        } else {
            drawVertical(c, parent);
        }
    }

    private void drawHorizontal(Canvas canvas, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getMeasuredWidth() - parent.getPaddingRight();
        final int childSize = parent.getChildCount();
        for (int i = 0; i < childSize; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Each line starts below the child's bottom margin and spans the parent width minus
            // its horizontal padding.
            final int top = child.getBottom() + layoutParams.bottomMargin;
            final int bottom = top + dividerHeight;
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(canvas);
            }
            if (paint != null) {
                canvas.drawRect(left, top, right, bottom, paint);
            }
        }
    }

    private void drawVertical(Canvas canvas, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();
        final int childSize = parent.getChildCount();
        for (int i = 0; i < childSize; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Each line starts after the child's right margin and spans the parent height minus
            // its vertical padding.
            final int left = child.getRight() + layoutParams.rightMargin;
            final int right = left + dividerHeight;
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(canvas);
            }
            if (paint != null) {
                canvas.drawRect(left, top, right, bottom, paint);
            }
        }
    }


}

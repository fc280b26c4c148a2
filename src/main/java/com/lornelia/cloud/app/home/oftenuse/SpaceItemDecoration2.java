/*
 * Gives every item in a RecyclerView the same fixed left, right, top and bottom offsets in pixels,
 * set once in the constructor and not depending on the item's position.
 */
package com.lornelia.cloud.app.home.oftenuse;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpaceItemDecoration2 extends RecyclerView.ItemDecoration {

    int left;
    int right;
    int top;
    int bottom;

    /**
     * 获取item的偏移包围区域
     *
     * @param outRect 是设置包围边界
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        parent.getChildAdapterPosition(view);
        /*设置偏移值*/
        outRect.left = left;
        outRect.right = right;
        outRect.bottom = bottom;
        outRect.top = top;
    }

    /**
     * The arguments go left, right, top, bottom, which differs from Rect's left, top, right,
     * bottom order.
     */
    public SpaceItemDecoration2(int left, int right, int top, int bottom) {
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
    }
}

/*
 * Adds spacing around RecyclerView items: every item gets the same top and bottom inset, while the
 * side inset alternates by adapter position, with even positions getting only a right inset and
 * odd positions only a left one.
 */
package com.lornelia.cloud.app.testserver.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * recycleView间隔模式
 */

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int left;
    private int right;
    private int top;
    private int bottom;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Uses the child position returned by parent.getChildAdapterPosition for the parity check.
        if(parent.getChildAdapterPosition(view)%2==0){
            outRect.right = right;
        }else{
            outRect.left = left;
        }
        outRect.top = top;
        outRect.bottom = bottom;
    }

    public SpacingItemDecoration(int left,int right,int top,int bottom){
        this.left=left;
        this.right=right;
        this.top=top;
        this.bottom=bottom;
    }
}

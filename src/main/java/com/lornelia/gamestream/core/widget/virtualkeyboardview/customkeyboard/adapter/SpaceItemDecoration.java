/*
 * Spaces two columns apart: items at even adapter positions get right padding and odd ones get
 * left padding, each equal to spacing.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    int spacing;

    public SpaceItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // An item with no adapter position yields -1, and -1 % 2 is -1, so it gets left spacing.
        if (parent.getChildAdapterPosition(view) % 2 == 0) {
            outRect.right = spacing;
        } else {
            outRect.left = spacing;
        }
    }
}

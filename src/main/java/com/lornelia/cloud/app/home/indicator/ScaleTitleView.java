/*
 * Pager tab title that grows by scaleAmount and turns fake-bold when selected, and shrinks back
 * and drops the bold when deselected. Its content edges are computed from the text width scaled by
 * the same factor, so an indicator that follows content edges can match the enlarged title.
 */
package com.lornelia.cloud.app.home.indicator;

import android.content.Context;
import android.graphics.Rect;

import com.dalong.tablayoutindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class ScaleTitleView extends SimplePagerTitleView {
    private float scaleAmount = 0.08f;

    public ScaleTitleView(Context context) {
        super(context);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        getPaint().setFakeBoldText(true);
        // With the 0.08 default both axes become 1.08; onDeselected puts them back to 1.0.
        setScaleX(1.0f + scaleAmount);
        setScaleY(1.0f + scaleAmount);
        invalidate();
        super.onSelected(index, totalCount);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        getPaint().setFakeBoldText(false);
        setScaleX(1.0f);
        setScaleY(1.0f);
        invalidate();
        super.onDeselected(index, totalCount);
    }

    @Override
    public int getContentLeft() {
        // Measures the text with the current paint, scales its width and centers it in the view:
        // left 100, width 80 and text width 50 give scaleWidth 54 and a result of 100 + 40 - 27 =
        // 113.
        Rect bound = new Rect();
        getPaint().getTextBounds(getText().toString(), 0, getText().length(), bound);
        int scaleWidth = (int) (bound.width() * (1 + scaleAmount));
        return getLeft() + getWidth() / 2 - scaleWidth / 2;
    }

    @Override
    public int getContentRight() {
        Rect bound = new Rect();
        getPaint().getTextBounds(getText().toString(), 0, getText().length(), bound);
        int scaleWidth = (int) (bound.width() * (1 + scaleAmount));
        // Mirrors getContentLeft around the same center, so the example above yields 140 + 27 =
        // 167.
        int centerX = getLeft() + getWidth() / 2;
        return centerX + scaleWidth / 2;
    }
}

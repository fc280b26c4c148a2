// Stand-in for the MagicIndicator library's text title (com.github.hackware1993:MagicIndicator,
// repackaged by the app as com.dalong.tablayoutindicator), which no registry serves.
package com.dalong.tablayoutindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.dalong.tablayoutindicator.buildins.commonnavigator.base.PagerTitleView;

/**
 * A one-line centred text title that shows the selected colour while its page is selected and the
 * normal colour otherwise.
 */
public class SimplePagerTitleView extends TextView implements PagerTitleView {
    private int normalColor;
    private int selectedColor;

    public SimplePagerTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setSingleLine();
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
        setTextColor(normalColor);
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    @Override
    public void onSelected(int index, int totalCount) {
        setTextColor(selectedColor);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setTextColor(normalColor);
    }

    /**
     * The text is centred, so its left edge is half its width left of the view's middle.
     */
    @Override
    public int getContentLeft() {
        float textWidth = getPaint().measureText(getText().toString());
        return (int) (getLeft() + getWidth() / 2f - textWidth / 2f);
    }

    @Override
    public int getContentRight() {
        float textWidth = getPaint().measureText(getText().toString());
        return (int) (getLeft() + getWidth() / 2f + textWidth / 2f);
    }
}

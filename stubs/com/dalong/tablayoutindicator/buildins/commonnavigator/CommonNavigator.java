// Stand-in for the MagicIndicator library's common navigator (com.github.hackware1993:MagicIndicator,
// repackaged by the app as com.dalong.tablayoutindicator), which no registry serves.
package com.dalong.tablayoutindicator.buildins.commonnavigator;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.dalong.tablayoutindicator.buildins.commonnavigator.b.PositionData;
import com.dalong.tablayoutindicator.buildins.commonnavigator.base.NavigatorAdapter;
import com.dalong.tablayoutindicator.buildins.commonnavigator.base.PagerIndicator;
import com.dalong.tablayoutindicator.buildins.commonnavigator.base.PagerTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontally scrolling row of the adapter's titles with its indicator beneath them. The page
 * events of its MagicIndicator select the titles, move the indicator and scroll the row so the
 * current title stays in the middle.
 */
public class CommonNavigator extends FrameLayout {
    private final HorizontalScrollView scrollView;
    private final FrameLayout content;
    private final LinearLayout titleContainer;
    private final List<PositionData> positionDataList = new ArrayList<>();
    private NavigatorAdapter adapter;
    private PagerIndicator indicator;
    private int selectedIndex;
    private boolean scrolling;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }
    };

    public CommonNavigator(Context context) {
        super(context);
        scrollView = new HorizontalScrollView(context);
        scrollView.setHorizontalScrollBarEnabled(false);
        content = new FrameLayout(context);
        titleContainer = new LinearLayout(context);
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        content.addView(titleContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        scrollView.addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(NavigatorAdapter adapter) {
        if (this.adapter == adapter) {
            return;
        }
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        rebuild();
    }

    private void rebuild() {
        titleContainer.removeAllViews();
        if (indicator != null) {
            content.removeView((View) indicator);
            indicator = null;
        }
        positionDataList.clear();
        int count = adapter == null ? 0 : adapter.getCount();
        selectedIndex = Math.max(0, Math.min(selectedIndex, count - 1));
        for (int i = 0; i < count; i++) {
            PagerTitleView title = adapter.getTitleView(getContext(), i);
            titleContainer.addView((View) title,
                    new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            if (i == selectedIndex) {
                title.onSelected(i, count);
            } else {
                title.onDeselected(i, count);
            }
        }
        if (adapter != null) {
            indicator = adapter.getIndicator(getContext());
            if (indicator != null) {
                // Beneath the titles, so it never covers their text.
                content.addView((View) indicator, 0,
                        new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
        }
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        positionDataList.clear();
        for (int i = 0; i < titleContainer.getChildCount(); i++) {
            View child = titleContainer.getChildAt(i);
            PositionData data = new PositionData();
            data.left = child.getLeft();
            data.right = child.getRight();
            data.contentLeft = ((PagerTitleView) child).getContentLeft();
            data.contentRight = ((PagerTitleView) child).getContentRight();
            positionDataList.add(data);
        }
        if (indicator != null) {
            indicator.onPositionDataProvide(positionDataList);
            if (!scrolling) {
                indicator.onPageScrolled(selectedIndex, 0f, 0);
            }
        }
        if (!scrolling) {
            scrollToTitle(selectedIndex, 0f);
        }
    }

    /**
     * In this stub the titles are told nothing while the pager scrolls, only when a page is
     * selected; the library's navigator also tells each title how far it is entering or leaving as
     * the page scrolls.
     */
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (indicator != null) {
            indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        scrollToTitle(position, positionOffset);
    }

    public void onPageSelected(int position) {
        int count = titleContainer.getChildCount();
        if (position < 0 || position >= count) {
            return;
        }
        if (position != selectedIndex && selectedIndex < count) {
            ((PagerTitleView) titleContainer.getChildAt(selectedIndex)).onDeselected(selectedIndex, count);
        }
        selectedIndex = position;
        ((PagerTitleView) titleContainer.getChildAt(position)).onSelected(position, count);
        if (indicator != null) {
            indicator.onPageSelected(position);
        }
    }

    public void onPageScrollStateChanged(int state) {
        scrolling = state != 0;
        if (indicator != null) {
            indicator.onPageScrollStateChanged(state);
        }
    }

    /**
     * Scrolls the row so that the point between this title's centre and the next one's, by the
     * offset, is in the middle of the navigator.
     */
    private void scrollToTitle(int position, float positionOffset) {
        if (positionDataList.isEmpty() || position < 0) {
            return;
        }
        PositionData current = positionDataList.get(Math.min(position, positionDataList.size() - 1));
        PositionData next = positionDataList.get(Math.min(position + 1, positionDataList.size() - 1));
        float currentCenter = (current.left + current.right) / 2f;
        float nextCenter = (next.left + next.right) / 2f;
        float center = currentCenter + (nextCenter - currentCenter) * positionOffset;
        scrollView.scrollTo((int) (center - getWidth() / 2f), 0);
    }
}

// Stand-in for FlycoTabLayout's SlidingTabLayout (com.flyco.tablayout:FlycoTabLayout_Lib), which no
// registry serves.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.OnTabSelectListener;

/**
 * Tab strip for a ViewPager: one title per page sharing the strip's width, the current title in
 * the selected colour with a line under it that follows the pager's scrolling, and a red dot that
 * can be shown on a tab (for unread messages).
 */
public class SlidingTabLayout extends FrameLayout implements ViewPager.OnPageChangeListener {
    /**
     * Colours are fixed and the layout attributes are never read, unlike FlycoTabLayout, which
     * takes its text and indicator colours from its tl_ attributes.
     */
    private static final int SELECTED_COLOR = 0xff333333;
    private static final int NORMAL_COLOR = 0xff999999;
    private static final int DOT_COLOR = 0xffff3b30;

    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private final SparseBooleanArray dots = new SparseBooleanArray();
    /** Dot places by tab: {left margin from the tab's centre, raise above the text's top}. */
    private final SparseArray<float[]> msgMargins = new SparseArray<>();
    private ViewPager viewPager;
    private OnTabSelectListener listener;
    private int currentTab;
    private float currentOffset;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        density = context.getResources().getDisplayMetrics().density;
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorPaint.setColor(SELECTED_COLOR);
        dotPaint.setColor(DOT_COLOR);
    }

    /**
     * Makes one tab per title for the pager's pages and follows the pager from now on.
     */
    public void setViewPager(ViewPager viewPager, String[] titles) {
        // Titles are taken as given, even when empty or when their count differs from the pager's
        // page count, unlike FlycoTabLayout, which throws IllegalStateException in those cases.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(this);
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        tabsContainer.removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTabClick(position);
                }
            });
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        currentTab = Math.min(viewPager.getCurrentItem(), Math.max(0, titles.length - 1));
        currentOffset = 0f;
        updateTabColors();
    }

    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
        currentOffset = 0f;
        if (viewPager != null) {
            viewPager.setCurrentItem(currentTab);
        }
        updateTabColors();
        invalidate();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the red dot on this tab.
     */
    public void showDot(int position) {
        dots.put(position, true);
        invalidate();
    }

    /**
     * Hides the dot of this tab.
     */
    public void hideMsg(int position) {
        dots.delete(position);
        invalidate();
    }

    /**
     * Places this tab's dot leftPadding pixels right of the tab's centre and bottomPadding pixels
     * above the top of its text; without it the dot sits just after the text.
     */
    public void setMsgMargin(int position, float leftPadding, float bottomPadding) {
        msgMargins.put(position, new float[] {leftPadding, bottomPadding});
        invalidate();
    }

    private void onTabClick(int position) {
        if (position == currentTab) {
            if (listener != null) {
                listener.onTabReselect(position);
            }
            return;
        }
        setCurrentTab(position);
        if (listener != null) {
            listener.onTabSelect(position);
        }
    }

    private void updateTabColors() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            ((TextView) tabsContainer.getChildAt(i)).setTextColor(i == currentTab ? SELECTED_COLOR : NORMAL_COLOR);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        currentTab = position;
        currentOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        currentTab = position;
        updateTabColors();
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int count = tabsContainer.getChildCount();
        if (count == 0) {
            return;
        }
        // The line under the current tab slides towards the next one by the scroll offset.
        View current = tabsContainer.getChildAt(Math.min(currentTab, count - 1));
        View next = tabsContainer.getChildAt(Math.min(currentTab + 1, count - 1));
        float left = current.getLeft() + (next.getLeft() - current.getLeft()) * currentOffset;
        float right = current.getRight() + (next.getRight() - current.getRight()) * currentOffset;
        canvas.drawRect(left, getHeight() - 2 * density, right, getHeight(), indicatorPaint);

        float radius = 4 * density;
        for (int i = 0; i < dots.size(); i++) {
            int position = dots.keyAt(i);
            if (position >= count) {
                continue;
            }
            TextView tab = (TextView) tabsContainer.getChildAt(position);
            float[] margin = msgMargins.get(position);
            float centerX = (tab.getLeft() + tab.getRight()) / 2f;
            float textTop = (tab.getTop() + tab.getBottom()) / 2f - tab.getTextSize() / 2;
            float x;
            float y;
            if (margin != null) {
                x = centerX + margin[0];
                y = textTop - margin[1];
            } else {
                x = centerX + tab.getPaint().measureText(tab.getText().toString()) / 2 + radius;
                y = textTop;
            }
            canvas.drawCircle(x, Math.max(radius, y), radius, dotPaint);
        }
    }
}

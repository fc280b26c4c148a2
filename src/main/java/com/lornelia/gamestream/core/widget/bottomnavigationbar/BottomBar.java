package com.lornelia.gamestream.core.widget.bottomnavigationbar;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom navigation bar: a row of equally wide {@link BottomBarTab}s of which one is selected.
 * Tapping a tab selects it and tells the listener; bound to a ViewPager, swiping the pager moves
 * the selection too.
 */
public class BottomBar extends LinearLayout {

    private final List<BottomBarTab> tabs = new ArrayList<>();
    private OnTabSelectedListener listener;
    /**
     * Index of the selected tab; 0 so the first tab added counts as the selected one.
     */
    private int currentPosition = 0;

    public BottomBar(Context context) {
        this(context, null);
    }

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Appends a tab; the first one added starts selected.
     */
    public BottomBar addItem(final BottomBarTab tab) {
        // Tabs are only appended, so a tab's position always equals its index in the list.
        tab.setTabPosition(tabs.size());
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time from the tab itself.
                select(tab.getTabPosition());
            }
        });
        // Width 0 with weight 1: the tabs share the bar's width equally.
        tab.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        tabs.add(tab);
        addView(tab);
        return this;
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the bar and the pager on the same position when the user swipes the pager.
     */
    public void bindViewPage(ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // When the pager follows a selection made on the bar, the positions already match,
                // so no reselect is reported.
                if (position != currentPosition) {
                    select(position);
                }
            }
        });
    }

    /**
     * Selects the tab at this position as a tap on it would.
     */
    public void setCurrentItem(int position) {
        select(position);
    }

    /**
     * The tab at this position, or null when there is none.
     */
    public BottomBarTab getItem(int position) {
        if (position < 0 || position >= tabs.size()) {
            return null;
        }
        return tabs.get(position);
    }

    private void select(int position) {
        // Positions outside the list, and any position while there are no tabs, are ignored.
        if (position < 0 || position >= tabs.size()) {
            return;
        }
        // Selecting the selected tab changes nothing and reports only a reselect.
        if (position == currentPosition) {
            if (listener != null) {
                listener.onTabReselected(position);
            }
            return;
        }
        int prePosition = currentPosition;
        tabs.get(prePosition).setSelected(false);
        tabs.get(position).setSelected(true);
        // Updated before the listener runs, so a listener calling setCurrentItem sees the new
        // position.
        currentPosition = position;
        if (listener != null) {
            // The newly selected tab is reported before the one it replaced.
            listener.onTabSelected(position, prePosition);
            listener.onTabUnselected(prePosition);
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int position, int prePosition);

        void onTabUnselected(int position);

        void onTabReselected(int position);
    }
}

/*
 * Builds a tab navigator's titles and underline from a list of ServiceKindsTab. getTitleView makes
 * one ScaleTitleView per category, tagged with its index, and getIndicator makes one gradient
 * colour pair per category in the same order. A tap reaches onClick, which reads the tag back and
 * goes through onTabClicked, the same range check outside callers use, before the listener hears
 * of it. The list is held by reference, not copied, so setServiceKinds followed by
 * notifyDataSetChanged is how a new list reaches the navigator.
 */
package com.lornelia.cloud.wiget.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import com.dalong.tablayoutindicator.buildins.commonnavigator.base.NavigatorAdapter;
import com.dalong.tablayoutindicator.buildins.commonnavigator.base.PagerIndicator;
import com.dalong.tablayoutindicator.buildins.commonnavigator.base.PagerTitleView;
import com.dalong.tablayoutindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import com.lornelia.cloud.R;
import com.lornelia.cloud.app.home.indicator.GradientColorPair;
import com.lornelia.cloud.app.home.indicator.GradientLinearIndicator;
import com.lornelia.cloud.app.home.indicator.ScaleTitleView;
import com.lornelia.cloud.bean.ServiceKindsTab;

import java.util.ArrayList;
import java.util.List;

/**
 * Titles of the home tab's service categories, with a gradient underline whose colours each
 * category brings (a category without colours gets the default pair). A tap on a title goes to
 * the listener.
 */
public class ServiceTabNavigatorAdapter extends NavigatorAdapter implements View.OnClickListener {

    private static final int DEFAULT_START_COLOR = Color.parseColor("#FFB13D");
    private static final int DEFAULT_END_COLOR = Color.parseColor("#FF6A3D");

    private final Context context;
    private List<ServiceKindsTab> kinds;
    private final OnTabSelectedListener listener;

    public ServiceTabNavigatorAdapter(Context context, List<ServiceKindsTab> kinds, OnTabSelectedListener listener) {
        this.context = context;
        this.kinds = kinds;
        this.listener = listener;
    }

    /**
     * Shows these categories; null shows none.
     */
    public void setServiceKinds(List<ServiceKindsTab> kinds) {
        this.kinds = kinds;
        notifyDataSetChanged();
    }

    /**
     * Acts as a tap on the title at this index; an index past the titles does nothing.
     */
    public void onTabClicked(int index) {
        // With a null listener, taps do nothing; with null kinds getCount is 0, so every index is
        // rejected.
        if (index >= 0 && index < getCount() && listener != null) {
            listener.onTabSelected(index);
        }
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the colour loop in getIndicator then runs zero times.
        return kinds == null ? 0 : kinds.size();
    }

    @Override
    public PagerTitleView getTitleView(Context context, int index) {
        SimplePagerTitleView titleView = new ScaleTitleView(context);
        titleView.setText(kinds.get(index).getName());
        titleView.setNormalColor(Color.parseColor("#999999"));
        titleView.setSelectedColor(Color.parseColor("#202020"));
        // The size comes from the adapter's own context, not the one passed in; COMPLEX_UNIT_PX
        // keeps getDimension's pixel value as it is.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.context.getResources().getDimension(R.dimen.px30));
        // onClick casts this boxed index back to Integer.
        titleView.setTag(index);
        titleView.setOnClickListener(this);
        return titleView;
    }

    @Override
    public PagerIndicator getIndicator(Context context) {
        GradientLinearIndicator indicator = new GradientLinearIndicator(context);
        indicator.setMode(GradientLinearIndicator.MODE_EXACTLY);
        List<GradientColorPair> colors = new ArrayList<>();
        // Pairs are added in tab order, so pair i belongs to title i; for example, three tabs
        // where the second lacks gradationStart give three pairs, the second starting at
        // DEFAULT_START_COLOR.
        for (int i = 0; i < getCount(); i++) {
            ServiceKindsTab tab = kinds.get(i);
            colors.add(new GradientColorPair(parseColor(tab.getGradationStart(), DEFAULT_START_COLOR),
                    parseColor(tab.getGradationEnd(), DEFAULT_END_COLOR)));
        }
        indicator.setGradientColors(colors);
        return indicator;
    }

    @Override
    public void onClick(View v) {
        // The tag is the index set in getTitleView, and onTabClicked checks it again against the
        // current count.
        onTabClicked((Integer) v.getTag());
    }

    /**
     * A missing or malformed colour gives the fallback.
     */
    private static int parseColor(String color, int fallback) {
        // Null or empty skips Color.parseColor; "#12" has the wrong length, throws
        // IllegalArgumentException and gives the fallback.
        if (TextUtils.isEmpty(color)) {
            return fallback;
        }
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }

    /**
     * Gets the index of a tapped title, already checked to lie within the current categories.
     */
    public interface OnTabSelectedListener {
        void onTabSelected(int index);
    }
}

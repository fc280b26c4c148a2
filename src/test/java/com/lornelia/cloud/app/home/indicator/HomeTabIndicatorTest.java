package com.lornelia.cloud.app.home.indicator;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dalong.tablayoutindicator.MagicIndicator;
import com.dalong.tablayoutindicator.ViewPagerHelper;
import com.dalong.tablayoutindicator.buildins.commonnavigator.CommonNavigator;
import com.dalong.tablayoutindicator.buildins.commonnavigator.base.NavigatorAdapter;
import com.dalong.tablayoutindicator.buildins.commonnavigator.base.PagerIndicator;
import com.dalong.tablayoutindicator.buildins.commonnavigator.base.PagerTitleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Scaled titles and the gradient line in an indicator bound to a ViewPager, as the home tab joins them. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabIndicatorTest {

    @Test
    public void selectedTitleGrowsAndLineTakesThePageColourWhileFollowingThePager() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final ScaleTitleView[] titles = new ScaleTitleView[3];
        final GradientLinearIndicator line = new GradientLinearIndicator(activity);
        line.setColors(Color.RED, Color.BLUE);
        CommonNavigator navigator = new CommonNavigator(activity);
        navigator.setAdapter(new NavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public PagerTitleView getTitleView(Context context, int index) {
                titles[index] = new ScaleTitleView(context);
                titles[index].setText("Tab " + index);
                titles[index].setNormalColor(Color.GRAY);
                titles[index].setSelectedColor(Color.BLACK);
                return titles[index];
            }

            @Override
            public PagerIndicator getIndicator(Context context) {
                return line;
            }
        });
        MagicIndicator indicator = new MagicIndicator(activity);
        indicator.setNavigator(navigator);
        ViewPager pager = new ViewPager(activity);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }
        });
        ViewPagerHelper.bind(indicator, pager);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(indicator, new LinearLayout.LayoutParams(300, 40));
        root.addView(pager, new LinearLayout.LayoutParams(300, 200));
        activity.setContentView(root);
        root.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(240, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 300, 240);

        assertEquals(1.08f, titles[0].getScaleX(), 1e-4);
        assertEquals(Color.RED, line.getPaint().getColor());

        pager.setCurrentItem(1, false);
        assertEquals(1.0f, titles[0].getScaleX(), 1e-4);
        assertEquals(Color.GRAY, titles[0].getCurrentTextColor());
        assertEquals(1.08f, titles[1].getScaleY(), 1e-4);
        assertEquals(Color.BLACK, titles[1].getCurrentTextColor());
        assertEquals(Color.BLUE, line.getPaint().getColor());

        // Half-way from page 1 to page 2 the line blends blue back towards red.
        indicator.onPageScrolled(1, 0.5f, 150);
        int blend = line.getPaint().getColor();
        assertEquals(0x80, Color.red(blend), 1);
        assertEquals(0x80, Color.blue(blend), 1);
    }
}

package com.lornelia.gamestream.core.widget.bottomnavigationbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.lornelia.cloud.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen's tab bar (J10): taps and pager swipes move the selection and tell the listener.
 */
@RunWith(RobolectricTestRunner.class)
public class BottomBarTest {

    private final List<String> events = new ArrayList<>();

    @Test
    public void tapsAndSwipesSelectTabs() {
        Application app = RuntimeEnvironment.getApplication();
        app.setTheme(R.style.Theme_AppCompat);
        BottomBar bar = new BottomBar(app);
        for (int i = 0; i < 3; i++) {
            bar.addItem(new BottomBarTab(app, R.mipmap.first_start_guide_1, R.mipmap.first_start_guide_2, "t" + i));
        }
        bar.setOnTabSelectedListener(new BottomBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position, int prePosition) {
                events.add("selected " + position + " from " + prePosition);
            }

            @Override
            public void onTabUnselected(int position) {
                events.add("unselected " + position);
            }

            @Override
            public void onTabReselected(int position) {
                events.add("reselected " + position);
            }
        });
        ViewPager pager = new ViewPager(app);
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
                View v = new View(container.getContext());
                container.addView(v);
                return v;
            }
        });
        bar.bindViewPage(pager);

        assertTrue(bar.getItem(0).isSelected());
        bar.getItem(2).performClick();
        bar.getItem(2).performClick();
        pager.setCurrentItem(1);
        bar.setCurrentItem(7);

        assertEquals("[selected 2 from 0, unselected 0, reselected 2, selected 1 from 2, unselected 2]", events.toString());
        assertTrue(bar.getItem(1).isSelected());
        assertFalse(bar.getItem(0).isSelected() || bar.getItem(2).isSelected());
        assertNull(bar.getItem(3));
    }
}

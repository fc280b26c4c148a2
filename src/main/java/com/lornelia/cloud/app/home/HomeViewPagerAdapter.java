/*
 * Supplies the home ViewPager with one fragment per tab. All fragments are created in the
 * constructor and cached by tab title, so getItem and getCachedFragment return the same instances.
 * The fragment at each position depends on the tab count: with more than two tabs, positions 0 to
 * 2 map to home, found and mine; with two, positions 0 and 1 map to home and found.
 */
package com.lornelia.cloud.app.home;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.lornelia.cloud.app.home.foundtab.FoundTabFragment;
import com.lornelia.cloud.app.home.hometab.HomeTabFragment;
import com.lornelia.cloud.app.home.minetab.MineTabFragment;
import com.lornelia.cloud.core.base.BaseImmersionFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HomeViewPagerAdapter extends FragmentPagerAdapter {
    /**
     * Keyed by tab title; getItem creates and stores an entry lazily if one is missing.
     */
    private Map<String, BaseImmersionFragment> fragmentCache = new HashMap<>();
    private ArrayList<TabInfo> tabs;

    public HomeViewPagerAdapter(FragmentManager fm, ArrayList<TabInfo> tabs) {
        super(fm);
        this.tabs = tabs;
        int size = tabs.size();
        for (int i = 0; i < size; i++) {
            this.fragmentCache.put(tabs.get(i).getTitle(), createFragment(i));
        }
    }

    @Override
    public Fragment getItem(int position) {
        // The pager calls this for each position it shows, so the constructor's instances are
        // normally the ones returned.
        BaseImmersionFragment fragment = this.fragmentCache.get(this.tabs.get(position).getTitle());
        if (fragment == null) {
            fragment = createFragment(position);
            this.fragmentCache.put(this.tabs.get(position).getTitle(), fragment);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return this.tabs.size();
    }

    private BaseImmersionFragment createFragment(int position) {
        // Any other position, such as 3 with three tabs or 2 with two, falls through to the
        // exception.
        if (this.tabs.size() > 2) {
            switch (position) {
                case 0:
                    return HomeTabFragment.newInstance();
                case 1:
                    return FoundTabFragment.newInstance();
                case 2:
                    return MineTabFragment.newInstance();
            }
        } else {
            switch (position) {
                case 0:
                    return HomeTabFragment.newInstance();
                case 1:
                    return FoundTabFragment.newInstance();
            }
        }
        throw new RuntimeException("Do not specify type fragment");
    }

    public BaseImmersionFragment getCachedFragment(int position) {
        // Position is compared with the cache size rather than the tab count; with three tabs,
        // position 3 returns null before tabs.get is reached.
        if (position >= this.fragmentCache.size()) {
            return null;
        }
        return this.fragmentCache.get(this.tabs.get(position).getTitle());
    }
}

/*
 * Supplies the message pager with one MessageTabFragment per tab, created on first request and
 * reused after that; the titles array only sets the tab count.
 */
package com.lornelia.cloud.app.message;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.lornelia.cloud.app.message.fragment.MessageTabFragment;

import java.util.HashMap;

public class MessageViewPagerAdapter extends FragmentPagerAdapter {
    /**
     * Cache of fragments by position, so the presenter and the pager get the same instance.
     */
    private HashMap<Integer, Fragment> fragments;
    private String[] titles;

    public MessageViewPagerAdapter(FragmentManager fm, String[] titles) {
        super(fm);
        this.titles = titles;
        this.fragments = new HashMap<>();
    }

    @Override
    public Fragment getItem(int position) {
        // A missing position gets a new fragment; later calls return that same one.
        if (fragments.get(position) == null) {
            MessageTabFragment fragment = new MessageTabFragment();
            fragments.put(position, fragment);
        }
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return titles.length;
    }
}

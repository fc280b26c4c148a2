/*
 * Builds ViewPager pages from a list of tab titles, creating a ConfigListFragment or
 * ConfigMineFragment for each title that matches one of three string resources. setData removes
 * the fragments from an earlier call from the FragmentManager, and executes that removal at once,
 * before creating new ones. getItemPosition always answers POSITION_NONE, so notifyDataSetChanged
 * makes the pager drop and re-request every page.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;

import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.ConfigListFragment;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.ConfigMineFragment;

import java.util.ArrayList;
import java.util.List;

public class VirtualKeyboardMainVPAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;
    private FragmentManager fragmentManager;
    private Context context;

    public VirtualKeyboardMainVPAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.fragmentManager = fm;
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        // Only reached after setData, since getCount is 0 while fragments is null.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return PagerAdapter.POSITION_NONE;
    }

    public void setData(List<String> titles) {
        if (fragments == null) {
            fragments = new ArrayList<Fragment>();
        } else {
            // FragmentPagerAdapter reattaches a fragment it finds under the tag for a position, so
            // the old ones are removed first; executePendingTransactions applies this before the
            // pager rebuilds.
            FragmentTransaction trx = this.fragmentManager.beginTransaction();
            for (Fragment fragment : this.fragments) {
                if (fragment != null) trx.remove(fragment);
            }
            trx.commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        }
        fragments.clear();
        // Titles matching none of the three resources add no page, so there can be fewer pages
        // than titles; a null list yields zero pages.
        titles = titles == null ? new ArrayList<String>() : titles;
        for (String title : titles) {
            Fragment fragment = null;
            // Title text selects the fragment and its argument: the config list uses 0, the
            // collect list 2, and mine 1.
            if (title.equals(context.getString(R.string.dl_virtual_keyboard_configlist))) {
                fragment = ConfigListFragment.newInstance(0);
            } else if (title.equals(context.getString(R.string.dl_virtual_keyboard_collectlist))) {
                fragment = ConfigMineFragment.newInstance(2);
            } else if (title.equals(context.getString(R.string.dl_virtual_keyboard_mine))) {
                fragment = ConfigMineFragment.newInstance(1);
            }
            if (fragment != null) {
                fragments.add(fragment);
            }
        }
        notifyDataSetChanged();
    }

    public List<Fragment> getFragments(){
        return fragments;
    }
}

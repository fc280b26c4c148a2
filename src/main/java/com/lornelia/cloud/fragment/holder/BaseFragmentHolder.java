/*
 * Keeps a single BaseFragment reference and exposes it through the raw, untyped FragmentHolder
 * interface.
 */
package com.lornelia.cloud.fragment.holder;

import android.support.v4.app.Fragment;

import com.fennevia.basemvp.BaseFragment;

public class BaseFragmentHolder implements FragmentHolder {

    private BaseFragment fragment;

    @Override
    public void setFragment(Fragment fragment) {
        // The cast throws ClassCastException for any non-null Fragment that is not a BaseFragment;
        // null passes through.
        setBaseFragment((BaseFragment) fragment);
    }

    @Override
    public Fragment getFragment() {
        return getBaseFragment();
    }

    public void setBaseFragment(BaseFragment fragment) {
        this.fragment = fragment;
    }

    public BaseFragment getBaseFragment() {
        return fragment;
    }
}

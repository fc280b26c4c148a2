package com.lornelia.cloud.core.base;

import android.support.v4.app.Fragment;

import com.lornelia.cloud.fragment.holder.FragmentHolder;

/**
 * Holds one page instance of type T, so a pager can keep and reuse the page it made for a key.
 */
public class BaseFragmentHolder<T extends Fragment> implements FragmentHolder<T> {

    /**
     * Null until setFragment is called; the holder never creates the page itself.
     */
    private T fragment;

    @Override
    public void setFragment(T fragment) {
        this.fragment = fragment;
    }

    @Override
    public T getFragment() {
        return fragment;
    }
}

/*
 * Generic contract for an object that stores and returns one Fragment of type T.
 */
package com.lornelia.cloud.fragment.holder;

import android.support.v4.app.Fragment;

public interface FragmentHolder<T extends Fragment>{
    void setFragment(T fragment);
    T getFragment();
}

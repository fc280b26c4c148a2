/*
 * Generic fragment base that passes its view and presenter types straight to BaseFragment; its
 * onCreate only calls through to the parent.
 */
package com.lornelia.cloud.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.fennevia.basemvp.BaseFragment;
import com.fennevia.basemvp.BaseView;
import com.fennevia.basemvp.BasePresenter;

public class BFragment<V extends BaseView, P extends BasePresenter<V>> extends BaseFragment<V, P> {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}

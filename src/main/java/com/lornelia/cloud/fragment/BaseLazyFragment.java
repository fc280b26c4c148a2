/*
 * Holds back a subclass's first load until the fragment has a view and is marked visible to the
 * user, then reports visibility changes. onViewCreated and setUserVisibleHint share the first-load
 * flag, visible flag and stored view, so whichever runs with both conditions met calls onLazyLoad
 * once; onDestroyView resets them so a new view loads again.
 */
package com.lornelia.cloud.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.fennevia.basemvp.BaseFragment;
import com.fennevia.basemvp.BaseView;
import com.fennevia.basemvp.BasePresenter;

public class BaseLazyFragment<V extends BaseView, P extends BasePresenter<V>> extends BaseFragment<V, P> {

    private boolean isFirstLoad;
    private boolean userVisible;
    /**
     * 是否启用懒加载，默认启用
     */
    private boolean lazyEnabled;
    private View rootView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resetState();
    }

    /**
     * Also turns lazy mode back on, so setLazyEnabled(false) lasts only until the next
     * onDestroyView.
     */
    private void resetState() {
        isFirstLoad = true;
        userVisible = false;
        rootView = null;
        lazyEnabled = true;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        // Only the first view after a reset is stored; later calls keep the earlier view.
        if (this.rootView == null) {
            this.rootView = view;
            if (getUserVisibleHint()) {
                if (isFirstLoad) {
                    onLazyLoad();
                    isFirstLoad = false;
                }
                onUserVisibilityChanged(true);
                userVisible = true;
            }
        }
        super.onViewCreated(lazyEnabled && rootView != null ? rootView : view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Without a view the hint is only recorded by super; onViewCreated reads it later through
        // getUserVisibleHint.
        if (rootView != null) {
            if (isFirstLoad && isVisibleToUser) {
                onLazyLoad();
                isFirstLoad = false;
            }
            if (isVisibleToUser) {
                onUserVisibilityChanged(true);
                userVisible = true;
            } else {
                // The hidden callback fires only after a visible one, so repeated false hints do
                // nothing, while each true hint calls back again.
                if (userVisible) {
                    userVisible = false;
                    onUserVisibilityChanged(false);
                }
            }
        }
    }

    protected void setLazyEnabled(boolean lazyEnabled) {
        this.lazyEnabled = lazyEnabled;
    }

    protected void onUserVisibilityChanged(boolean isVisibleToUser) {

    }

    protected void onLazyLoad() {

    }

    protected boolean isUserVisible() {
        return userVisible;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.resetState();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}

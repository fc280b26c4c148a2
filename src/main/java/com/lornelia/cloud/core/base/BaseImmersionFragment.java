package com.lornelia.cloud.core.base;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.lornelia.dlbaselib.immersionbar.ImmersionBar;

/**
 * Base of the home tabs, which draw under the status bar. Each time a tab becomes the one the
 * user sees (when it is created visible, or selected later) initImmersionBar sets the status
 * bar of the activity's window for it; the tab's settings are dropped when it is destroyed.
 */
public abstract class BaseImmersionFragment extends BaseFragment {

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A true hint set before attach was skipped in setUserVisibleHint; it is applied here,
        // once the window exists.
        if (getUserVisibleHint()) {
            initImmersionBar();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before the tab is attached there is no window yet; onActivityCreated applies it then.
        if (isVisibleToUser && getActivity() != null) {
            initImmersionBar();
        }
    }

    /**
     * Applies this tab's status bar settings; tabs override it to set their colour and icons and
     * call init() again.
     */
    public void initImmersionBar() {
        ImmersionBar.with(this).init();
    }

    /**
     * Hides the tab's own loading indicator, such as the pull-to-refresh header; tabs that have
     * one override it. hideLoading() hides it too.
     */
    public void hideLoading2() {
    }

    @Override
    public void hideLoading() {
        // Because of this, tabs that override hideLoading2 need not also override hideLoading.
        super.hideLoading();
        hideLoading2();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the settings kept for this tab, after super.onDestroy.
        ImmersionBar.with(this).destroy();
    }
}

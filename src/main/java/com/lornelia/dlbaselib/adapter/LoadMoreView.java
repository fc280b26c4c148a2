package com.lornelia.dlbaselib.adapter;

import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;

/**
 * The row a {@link BaseQuickAdapter} shows below its data while more pages can be loaded. Its
 * layout holds three views, of which the adapter shows the one for the current state: loading,
 * failed (a tap on it loads again) and no more data.
 */
public abstract class LoadMoreView {

    /**
     * The three id methods below must name views inside this layout.
     */
    @LayoutRes
    public abstract int getLayoutId();

    @IdRes
    protected abstract int getLoadingViewId();

    @IdRes
    protected abstract int getLoadFailViewId();

    @IdRes
    protected abstract int getLoadEndViewId();
}

/*
 * Gives the list adapter's load-more row its layout and three child views: one shown while a page
 * loads, one after a failed load, and one once no more pages come.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget;

import com.lornelia.dlbaselib.adapter.LoadMoreView;
import com.lornelia.gamestream.core.R;

/**
 * The loading / failed / no-more row below the keyboard config lists.
 */
public class ConfigLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.keyboard2_config_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.keyboard2_load_more_loading;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.keyboard2_load_more_fail;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.keyboard2_load_more_end;
    }
}

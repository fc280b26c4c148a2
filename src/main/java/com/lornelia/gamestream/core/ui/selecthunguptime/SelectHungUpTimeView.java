/*
 * Lets the presenter set the screen's title and reach its option RecyclerView.
 */
package com.lornelia.gamestream.core.ui.selecthunguptime;

import android.support.v7.widget.RecyclerView;

import com.lornelia.base.BaseView;

public interface SelectHungUpTimeView extends BaseView {
    void initToobar();

    RecyclerView getRV();
}

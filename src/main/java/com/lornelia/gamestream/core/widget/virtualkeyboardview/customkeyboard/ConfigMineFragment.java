/*
 * Loads one page of keyboards at a time through MyKeyboardPresenter, picking the user's own list
 * or the collected one by the type in the arguments. startPresenter and stopPresenter bound the
 * presenter's life, and onViewReady reads the type before the first request.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard;

import android.os.Bundle;

import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.contract.KeyboardContract;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.presenter.MyKeyboardPresenter;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.event.KeyboardEvent;

/**
 * 我的配置 / 收藏: the user's own keyboards (type 1) or the collected ones (type 2), page by page.
 * A tap posts a {@link KeyboardEvent} of the list's type.
 */
public class ConfigMineFragment extends KeyboardPageListFragment implements KeyboardContract.ConfigListView {

    private static final String KEY_TYPE = "type";

    private MyKeyboardPresenter presenter;

    public static ConfigMineFragment newInstance(int type) {
        ConfigMineFragment fragment = new ConfigMineFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    void startPresenter() {
        presenter = new MyKeyboardPresenter(getContext(), this);
        presenter.onCreate();
    }

    @Override
    void stopPresenter() {
        presenter.onDestroy();
    }

    @Override
    void onViewReady() {
        // Defaults to 1, the user's own keyboards, when there are no arguments.
        type = getArguments() == null ? 1 : getArguments().getInt(KEY_TYPE);
        request(true);
    }

    @Override
    void request(boolean showLoading) {
        // A request that shows the loading view is a fresh load from page 1; without it the
        // current page is kept.
        if (showLoading) {
            currentPage = 1;
        }
        // Only type 2 reads the collection; any other value reads the user's own keyboards.
        if (type == 2) {
            presenter.getCollectKeyboards(currentPage, showLoading);
        } else {
            presenter.getMyKeyboards(currentPage, showLoading);
        }
    }
}

package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard;

import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.contract.KeyboardContract;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.presenter.SearchPresenter;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.event.KeyboardEvent;

/**
 * 搜索结果: keyboards of the library found by category and name (type 4), page by page. A tap
 * posts a {@link KeyboardEvent} of type 4.
 */
public class CustomeKeyboardFragment extends KeyboardPageListFragment implements KeyboardContract.ConfigMineView {

    /**
     * Made in startPresenter, which runs only from onCreateView, so getData before the view exists
     * finds it null.
     */
    private SearchPresenter presenter;
    private String cateName = "";
    private String keyword = "";

    public static CustomeKeyboardFragment newInstance() {
        return new CustomeKeyboardFragment();
    }

    @Override
    void startPresenter() {
        presenter = new SearchPresenter(getContext(), this);
        presenter.onCreate();
    }

    @Override
    void stopPresenter() {
        presenter.onDestroy();
    }

    @Override
    void onViewReady() {
        type = 4;
    }

    /**
     * Starts a new search from page 1; the fragment must be attached (its view made) first.
     */
    public void getData(String cateName, String keyword, boolean showLoading) {
        this.cateName = cateName;
        this.keyword = keyword;
        // Page 1 makes setData replace the rows instead of adding the new results below the old
        // search.
        currentPage = 1;
        presenter.getSearchData(cateName, keyword, currentPage, showLoading);
    }

    @Override
    void request(boolean showLoading) {
        // A load-more (false) keeps currentPage, which setData has already moved past the last
        // page answered.
        if (showLoading) {
            currentPage = 1;
        }
        presenter.getSearchData(cateName, keyword, currentPage, showLoading);
    }
}

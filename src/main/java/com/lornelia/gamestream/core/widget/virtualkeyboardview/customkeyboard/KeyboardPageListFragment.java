/*
 * Feeds a two-column grid from a presenter and fetches the next page as the user scrolls to the
 * end. onCreateView builds the recycler and adapter, then starts the subclass's presenter and
 * calls onViewReady, where the subclass sets type. The presenter answers through setData,
 * showLoading, hideLoading and loadMoreFail. currentPage is shared with subclasses: their request
 * code reads it and may reset it to 1, and setData moves it on after each answer. The presenter is
 * stopped in onDestroyView.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.greenrobot.eventbus.EventBus;
import com.lornelia.dlbaselib.adapter.BaseRecyclerAdapter;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyboardConfigNew;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.adapter.SpaceItemDecoration;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.adapter.VirtualKeyboardMainAdapter;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget.ConfigLoadMoreView;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.event.KeyboardEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * A page-by-page grid of library keyboards (mine, collected, search results). A tap posts a
 * {@link KeyboardEvent} of the list's type; the subclass says which presenter fills it.
 */
abstract class KeyboardPageListFragment extends Fragment {

    /** Rows the server sends per page; a shorter page is the last one. */
    private static final int PAGE_SIZE = 8;

    private View rootView;
    private View loadingView;
    private VirtualKeyboardMainAdapter adapter;
    /**
     * Set by the subclass in onViewReady. It is copied into every posted event and handed to the
     * adapter with each page-1 answer.
     */
    int type;
    /**
     * The page the next request asks for. It starts at 1 and grows by one in each setData call.
     */
    int currentPage = 1;

    /** Creates and starts the presenter that fills the list. */
    abstract void startPresenter();

    /**
     * Called from onDestroyView.
     */
    abstract void stopPresenter();

    /** Asks for the current page; showLoading starts again from page 1. */
    abstract void request(boolean showLoading);

    /** Called once the view is made. */
    abstract void onViewReady();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.keyboard2_fragment_keyboard_list, container, false);
        loadingView = rootView.findViewById(R.id.keyboard2_list_loading);
        RecyclerView recycler = (RecyclerView) rootView.findViewById(R.id.keyboard2_list_recycler);
        recycler.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recycler.addItemDecoration(new SpaceItemDecoration(getResources().getDimensionPixelOffset(R.dimen.px5)));
        adapter = new VirtualKeyboardMainAdapter();
        // The adapter gets the same page size that setData uses to judge whether a page was full.
        adapter.setLoadMoreView(new ConfigLoadMoreView(), PAGE_SIZE);
        adapter.setOnLoadMoreListener(new BaseRecyclerAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Not a fresh start, so currentPage is kept and the answer is added below the rows
                // already shown.
                request(false);
            }
        }, recycler);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter clicked, View view, int position) {
                // The row is marked selected before the event goes out.
                adapter.setSelectedPosition(position);
                KeyboardEvent event = new KeyboardEvent();
                event.setType(type);
                event.setPosition(position);
                event.setObject(clicked.getItem(position));
                EventBus.getDefault().post(event);
            }
        });
        recycler.setAdapter(adapter);

        // Started only after the adapter exists, because the presenter's answers reach setData,
        // which writes into the adapter.
        startPresenter();
        onViewReady();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stopped with the view, since setData and the loading calls touch views that are now
        // gone.
        stopPresenter();
    }

    /**
     * Page 1 replaces the rows, later pages are added below; every answer moves the page on.
     */
    public void setData(List<KeyboardConfigNew> configList) {
        // Example: page 1 brings 8 rows, which replace the grid, and currentPage becomes 2. Page 2
        // brings 5 rows, which are added; 5 is below 8, so loadMoreEnd is called and currentPage
        // becomes 3.
        if (currentPage == 1) {
            // The rows are replaced, so an old selected position could point at a different
            // keyboard.
            adapter.setSelectedPosition(-1);
            // A null answer becomes an empty list, so it still clears the grid.
            adapter.setNewData(type, configList == null ? new ArrayList<KeyboardConfigNew>() : configList);
            adapter.disableLoadMoreIfNotFullPage();
        } else {
            if (configList != null) {
                adapter.addData(configList);
            }
            // A full page may have more after it. A short page or a null one ends loading.
            if (configList != null && configList.size() >= PAGE_SIZE) {
                adapter.loadMoreComplete();
            } else {
                adapter.loadMoreEnd();
            }
        }
        // Moves on even for an empty or null answer.
        currentPage++;
    }

    /**
     * A keyboard changed elsewhere (collected, liked) replaces this list's copy of it.
     */
    public void refreshSelected(KeyboardConfigNew keyboardConfigNew) {
        // Rows are matched by key_id. Every matching row is replaced, not only the first.
        List<Object> rows = adapter.getData();
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i) instanceof KeyboardConfigNew
                    && ((KeyboardConfigNew) rows.get(i)).getKey_id() == keyboardConfigNew.getKey_id()) {
                rows.set(i, keyboardConfigNew);
                // Adapter positions count header rows, so the data index is shifted by the header
                // count.
                adapter.notifyItemChanged(i + adapter.getHeaderLayoutCount());
            }
        }
    }

    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    public void loadMoreFail() {
        // currentPage is left as it is, so the next load-more asks for the same page again.
        adapter.loadMoreFail();
    }
}

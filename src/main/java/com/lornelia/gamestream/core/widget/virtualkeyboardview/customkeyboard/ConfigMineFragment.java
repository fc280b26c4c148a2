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
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.contract.KeyboardContract;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.presenter.MyKeyboardPresenter;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget.ConfigLoadMoreView;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.event.KeyboardEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的配置 / 收藏: the user's own keyboards (type 1) or the collected ones (type 2), page by page.
 * A tap posts a {@link KeyboardEvent} of the list's type.
 */
public class ConfigMineFragment extends Fragment implements KeyboardContract.ConfigListView {

    /** Rows the server sends per page; a shorter page is the last one. */
    private static final int PAGE_SIZE = 8;

    private View rootView;
    private View loadingView;
    private VirtualKeyboardMainAdapter adapter;
    private MyKeyboardPresenter presenter;
    private int type;
    private int currentPage = 1;

    private static final String KEY_TYPE = "type";

    public static ConfigMineFragment newInstance(int type) {
        ConfigMineFragment fragment = new ConfigMineFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.keyboard2_fragment_keyboard_list, container, false);
        loadingView = rootView.findViewById(R.id.keyboard2_list_loading);
        RecyclerView recycler = (RecyclerView) rootView.findViewById(R.id.keyboard2_list_recycler);
        recycler.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recycler.addItemDecoration(new SpaceItemDecoration(getResources().getDimensionPixelOffset(R.dimen.px5)));
        adapter = new VirtualKeyboardMainAdapter();
        adapter.setLoadMoreView(new ConfigLoadMoreView(), PAGE_SIZE);
        adapter.setOnLoadMoreListener(new BaseRecyclerAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                request(false);
            }
        }, recycler);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter clicked, View view, int position) {
                adapter.setSelectedPosition(position);
                KeyboardEvent event = new KeyboardEvent();
                event.setType(type);
                event.setPosition(position);
                event.setObject(clicked.getItem(position));
                EventBus.getDefault().post(event);
            }
        });
        recycler.setAdapter(adapter);

        presenter = new MyKeyboardPresenter(getContext(), this);
        presenter.onCreate();
        onViewReady();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.onDestroy();
    }

    /**
     * Page 1 replaces the rows, later pages are added below; every answer moves the page on.
     */
    @Override
    public void setData(List<KeyboardConfigNew> configList) {
        if (currentPage == 1) {
            adapter.setSelectedPosition(-1);
            adapter.setNewData(type, configList == null ? new ArrayList<KeyboardConfigNew>() : configList);
            adapter.disableLoadMoreIfNotFullPage();
        } else {
            if (configList != null) {
                adapter.addData(configList);
            }
            if (configList != null && configList.size() >= PAGE_SIZE) {
                adapter.loadMoreComplete();
            } else {
                adapter.loadMoreEnd();
            }
        }
        currentPage++;
    }

    /**
     * A keyboard changed elsewhere (collected, liked) replaces this list's copy of it.
     */
    @Override
    public void refreshSelected(KeyboardConfigNew keyboardConfigNew) {
        List<Object> rows = adapter.getData();
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i) instanceof KeyboardConfigNew
                    && ((KeyboardConfigNew) rows.get(i)).getKey_id() == keyboardConfigNew.getKey_id()) {
                rows.set(i, keyboardConfigNew);
                adapter.notifyItemChanged(i + adapter.getHeaderLayoutCount());
            }
        }
    }

    @Override
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void loadMoreFail() {
        adapter.loadMoreFail();
    }

    private void onViewReady() {
        type = getArguments() == null ? 1 : getArguments().getInt(KEY_TYPE);
        request(true);
    }

    private void request(boolean showLoading) {
        if (showLoading) {
            currentPage = 1;
        }
        if (type == 2) {
            presenter.getCollectKeyboards(currentPage, showLoading);
        } else {
            presenter.getMyKeyboards(currentPage, showLoading);
        }
    }
}

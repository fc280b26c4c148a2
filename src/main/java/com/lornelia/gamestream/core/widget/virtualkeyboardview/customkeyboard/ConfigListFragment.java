/*
 * Shows a two-column grid whose first two rows are fixed entries and whose other rows are
 * categories from ClassifyPresenter, which calls back into setData, showLoding, hideLoading and
 * showToast. onCreateView creates the presenter, fills the grid from the cache and then asks for
 * the fresh list. onDestroyView destroys the presenter, so each recreated view gets a new one. The
 * list type from the arguments goes both to the adapter and into every posted event.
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
import com.lornelia.dlbaselib.util.JsonUtil;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.utils.GSCache;
import com.lornelia.gamestream.core.utils.ToastUtil;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.ClassifyData;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.adapter.SpaceItemDecoration;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.adapter.VirtualKeyboardMainAdapter;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.contract.KeyboardContract;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.presenter.ClassifyPresenter;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.event.KeyboardEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 键盘配置分类列表: the soft keyboard, the official keyboards, then the categories of the
 * keyboard library. A tap posts a {@link KeyboardEvent} of this list's type (0).
 */
public class ConfigListFragment extends Fragment implements KeyboardContract.ClassifyView {

    private static final String KEY_TYPE = "type";

    private View rootView;
    private View loadingView;
    private VirtualKeyboardMainAdapter adapter;
    private ClassifyPresenter presenter;
    private int type;

    public static ConfigListFragment newInstance(int type) {
        ConfigListFragment fragment = new ConfigListFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Without arguments the type falls back to 0; newInstance always sets it.
        type = getArguments() == null ? 0 : getArguments().getInt(KEY_TYPE);
        rootView = inflater.inflate(R.layout.keyboard2_fragment_keyboard_list, container, false);
        loadingView = rootView.findViewById(R.id.keyboard2_list_loading);
        RecyclerView recycler = (RecyclerView) rootView.findViewById(R.id.keyboard2_list_recycler);
        recycler.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recycler.addItemDecoration(new SpaceItemDecoration(getResources().getDimensionPixelOffset(R.dimen.px5)));
        adapter = new VirtualKeyboardMainAdapter();
        // Positions count the fixed rows, so the first library category sits at position 2; the
        // event carries the type, that position and the tapped item.
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter clicked, View view, int position) {
                KeyboardEvent event = new KeyboardEvent();
                event.setType(type);
                event.setPosition(position);
                event.setObject(clicked.getItem(position));
                EventBus.getDefault().post(event);
            }
        });
        recycler.setAdapter(adapter);

        presenter = new ClassifyPresenter(getContext(), this);
        // The presenter is started before any request is made through it.
        presenter.onCreate();
        // The cached categories show at once; the fresh list replaces them when it comes.
        setData(GSCache.getClassifyData());
        presenter.getClassifyData(true);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.onDestroy();
    }

    @Override
    public void setData(List<ClassifyData> datas) {
        // A new list on each call, so the fresh categories replace the cached ones instead of
        // being added after them.
        List<ClassifyData> items = new ArrayList<ClassifyData>();
        // Rows 0 and 1 are the fixed entries the keyboard page opens itself.
        items.add(fixedEntry(getString(R.string.keyboard2_classify_soft_keyboard)));
        items.add(fixedEntry(getString(R.string.keyboard2_classify_official_keyboard)));
        // With null data, as from an empty cache, the grid still shows the two fixed rows.
        if (datas != null) {
            items.addAll(datas);
        }
        adapter.setNewData(type, items);
    }

    /**
     * ClassifyData has only getters, so the entry is made by turning a map into JSON and parsing
     * it back; the map key must match the field name cate_name, and key_num is not given a value.
     */
    private static ClassifyData fixedEntry(String name) {
        Map<String, Object> fields = new HashMap<String, Object>();
        fields.put("cate_name", name);
        return JsonUtil.fromJson(JsonUtil.toJson(fields), ClassifyData.class);
    }

    @Override
    public void showLoding() {
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.getInstance().show(msg);
    }
}

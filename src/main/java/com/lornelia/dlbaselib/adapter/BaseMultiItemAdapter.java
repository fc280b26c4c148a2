package com.lornelia.dlbaselib.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;

import com.lornelia.dlbaselib.adapter.entity.ItemTypeEntity;

import java.util.List;

/**
 * An adapter whose rows take different layouts: each item, an {@link ItemTypeEntity}, names its
 * view type, and {@link #addItemType} gives each type its layout.
 *
 * @param <T> the item type
 * @param <K> the row holder type
 */
public abstract class BaseMultiItemAdapter<T, K extends BaseViewHolder> extends BaseRecyclerAdapter<T, K> {

    private final SparseIntArray layouts = new SparseIntArray();

    public BaseMultiItemAdapter(@Nullable List<T> data) {
        // The base layout id is 0 because getLayoutId picks a layout for each type.
        super(0, data);
    }

    /** Draws the items of view {@code type} with that layout. */
    protected void addItemType(int type, @LayoutRes int layoutResId) {
        layouts.put(type, layoutResId);
    }

    @Override
    protected int getDefItemViewType(int position) {
        T item = mData.get(position);
        // Items that are not ItemTypeEntity get the base type, 0.
        return item instanceof ItemTypeEntity ? ((ItemTypeEntity) item).getItemType() : super.getDefItemViewType(position);
    }

    @Override
    protected int getLayoutId(int viewType) {
        // An unregistered type gives SparseIntArray's default 0, which is no layout, so every type
        // in the data needs addItemType.
        return layouts.get(viewType);
    }
}

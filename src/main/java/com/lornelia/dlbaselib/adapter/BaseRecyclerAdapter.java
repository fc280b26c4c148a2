package com.lornelia.dlbaselib.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.View;

import java.lang.reflect.Method;
import java.util.List;

/**
 * The base of the app's list adapters. A subclass draws an item by overriding one
 * {@code convert} method; the holder type that method takes ({@link BaseViewHolder},
 * {@link RecyclerViewHolder}, {@link BaseRecyclerHolder} or {@link BaseRecyclerViewHolder}) is the
 * type the adapter creates its rows as.
 *
 * @param <T> the item type
 * @param <K> the row holder type
 */
public abstract class BaseRecyclerAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    /**
     * Resolved on the first getHolderClass call and kept for the adapter's life.
     */
    private Class<? extends BaseViewHolder> holderClass;

    /** Called when a row is clicked, with this adapter and the row's data position. */
    public interface OnItemClickListener extends BaseQuickAdapter.OnItemClickListener {

        /**
         * The typed callback; the BaseQuickAdapter overload below forwards here.
         */
        void onItemClick(BaseRecyclerAdapter adapter, View view, int position);

        @Override
        default void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // Throws ClassCastException if this listener is set on a BaseQuickAdapter that is not
            // a BaseRecyclerAdapter.
            onItemClick((BaseRecyclerAdapter) adapter, view, position);
        }
    }

    /** Called when a view of a row registered with {@link BaseViewHolder#addOnClickListener} is clicked. */
    public interface OnItemChildClickListener extends BaseQuickAdapter.OnItemChildClickListener {

        void onItemChildClick(BaseRecyclerAdapter adapter, View view, int position);

        @Override
        default void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            onItemChildClick((BaseRecyclerAdapter) adapter, view, position);
        }
    }

    public BaseRecyclerAdapter(@LayoutRes int layoutResId, @Nullable List<T> data) {
        super(layoutResId, data);
    }

    public BaseRecyclerAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    /** Passes the row on to the {@code convert} that takes its holder type. */
    @Override
    protected void convert(BaseViewHolder helper, T item) {
        // The three holder types are siblings, so the order of these tests does not matter. A
        // plain BaseViewHolder matches none of them and draws nothing.
        if (helper instanceof RecyclerViewHolder) {
            convert((RecyclerViewHolder) helper, item);
        } else if (helper instanceof BaseRecyclerHolder) {
            convert((BaseRecyclerHolder) helper, item);
        } else if (helper instanceof BaseRecyclerViewHolder) {
            convert((BaseRecyclerViewHolder) helper, item);
        }
    }

    protected void convert(RecyclerViewHolder helper, T item) {
    }

    protected void convert(BaseRecyclerHolder helper, T item) {
    }

    protected void convert(BaseRecyclerViewHolder helper, T item) {
    }

    /** The list as a list of this adapter's items, for data that arrives untyped. */
    @SuppressWarnings("unchecked")
    protected List<T> cast(List list) {
        return (List<T>) list;
    }

    /** The holder type of the {@code convert} method the subclass overrides. */
    @Override
    protected Class<? extends BaseViewHolder> getHolderClass() {
        if (holderClass == null) {
            // Used when no subclass declares a convert that takes a holder.
            holderClass = BaseViewHolder.class;
            search:
            for (Class<?> type = getClass(); type != BaseRecyclerAdapter.class; type = type.getSuperclass()) {
                for (Method method : type.getDeclaredMethods()) {
                    Class<?>[] parameters = method.getParameterTypes();
                    // getDeclaredMethods has no set order, so a class that declares convert for
                    // two holder types may get either one.
                    if ("convert".equals(method.getName()) && parameters.length == 2
                            && BaseViewHolder.class.isAssignableFrom(parameters[0])) {
                        holderClass = parameters[0].asSubclass(BaseViewHolder.class);
                        break search;
                    }
                }
            }
        }
        return holderClass;
    }
}

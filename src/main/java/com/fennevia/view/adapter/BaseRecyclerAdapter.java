package com.fennevia.view.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter bound to its RecyclerView at construction: it sets itself as the adapter,
 * with a vertical list layout unless the view already has a layout manager. It keeps its own copy
 * of the items and reports taps on whole rows.
 */
public abstract class BaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected final RecyclerView recyclerView;
    /**
     * A private copy, so later changes to the caller's list do not reach the adapter unnoticed.
     */
    private final ArrayList<T> items = new ArrayList<T>();
    private OnItemClickListener onItemClickListener;
    private boolean autoScroll = true;

    public interface OnItemClickListener {
        /**
         * @param view     the tapped row's item view
         * @param position its adapter position
         */
        void onItemClick(RecyclerView recyclerView, View view, int position);
    }

    public BaseRecyclerAdapter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // A layout manager the caller set beforehand is kept.
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        }
        // This runs before subclass fields such as layoutRes are assigned. Rows are only created
        // in a later layout pass.
        recyclerView.setAdapter(this);
    }

    /**
     * Replaces all items with a copy of data (null clears them). Unless auto-scroll is off, the
     * list then goes back to its first item.
     */
    public void setData(List<T> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        // The adapter is notified before scrolling so the scroll applies to the new items. An
        // empty list is not scrolled.
        notifyDataSetChanged();
        if (autoScroll && !items.isEmpty()) {
            recyclerView.scrollToPosition(0);
        }
    }

    /**
     * The live backing list.
     */
    public ArrayList<T> getItems() {
        return items;
    }

    public void setAutoScroll(boolean autoScroll) {
        this.autoScroll = autoScroll;
    }

    /**
     * A grid with spanCount columns, or a vertical list.
     */
    public void setGrid(boolean grid, int spanCount) {
        // GridLayoutManager requires spanCount to be at least 1 for a grid; for a list it is
        // ignored.
        recyclerView.setLayoutManager(grid
                ? new GridLayoutManager(recyclerView.getContext(), spanCount)
                : new LinearLayoutManager(recyclerView.getContext()));
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Subclasses bind the row after calling this; it wires the row's tap to the listener set at
     * tap time.
     */
    @Override
    public void onBindViewHolder(final VH holder, int position) {
        // Set on every bind, replacing the listener a recycled row carried.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at tap time, so a row that moved since binding reports its current
                // position. NO_POSITION, as during removal, is dropped.
                int adapterPosition = holder.getAdapterPosition();
                if (onItemClickListener != null && adapterPosition != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(recyclerView, v, adapterPosition);
                }
            }
        });
    }
}

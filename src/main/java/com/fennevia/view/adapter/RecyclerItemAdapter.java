package com.fennevia.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * RecyclerView counterpart of ItemAdapter: every row is inflated from one layout and filled in
 * bindView.
 */
public abstract class RecyclerItemAdapter<T> extends BaseRecyclerAdapter<T, RecyclerItemAdapter.ViewHolder> {

    private final int layoutRes;

    public RecyclerItemAdapter(RecyclerView recyclerView, int layoutRes) {
        super(recyclerView);
        // Assigned after super has registered the adapter; no row is created before this runs.
        this.layoutRes = layoutRes;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; passing parent still
        // applies the layout's LayoutParams.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Called first so the row tap is wired, and bindView may still replace the item view's
        // click listener.
        super.onBindViewHolder(holder, position);
        bindView(holder, getItems().get(position), position);
    }

    /**
     * Fills one row. Rows are recycled, so every view that may differ between items is set here.
     */
    public abstract void bindView(ViewHolder holder, T item, int position);

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final SparseArray<View> views = new SparseArray<View>();

        public ViewHolder(View itemView) {
            super(itemView);
        }

        public View getItemView() {
            return itemView;
        }

        /**
         * Looks the view up once and keeps it; the cast is unchecked.
         */
        @SuppressWarnings("unchecked")
        private <V extends View> V findView(int viewId) {
            View view = views.get(viewId);
            if (view == null) {
                view = itemView.findViewById(viewId);
                // An id that is not in the layout stores null, so it is searched again on every
                // call.
                views.put(viewId, view);
            }
            // A view of another type fails with ClassCastException in findTextView or
            // findImageView.
            return (V) view;
        }

        public TextView findTextView(int viewId) {
            return findView(viewId);
        }

        public ImageView findImageView(int viewId) {
            return findView(viewId);
        }
    }
}

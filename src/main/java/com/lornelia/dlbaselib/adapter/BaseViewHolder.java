package com.lornelia.dlbaselib.adapter;

import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * Holder of one row of a {@link BaseQuickAdapter}: finds the row's views by id once and keeps them.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    /**
     * Views are cached by id, so findViewById runs once per found id.
     */
    private final SparseArray<View> views = new SparseArray<>();
    private BaseQuickAdapter adapter;

    public BaseViewHolder(View view) {
        super(view);
    }

    /**
     * @return the row's view with that id, of the type the caller assigns it to
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(@IdRes int viewId) {
        View view = views.get(viewId);
        // A missing id stores null, which reads back as absent, so the lookup is repeated on every
        // call.
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    /** Sets the text of the row's TextView with that id. */
    public BaseViewHolder setText(@IdRes int viewId, CharSequence text) {
        // Throws NullPointerException when no view has the id, and ClassCastException when the
        // view is not a TextView.
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    /**
     * Makes a click on the row's view with that id reach the adapter's
     * {@link BaseQuickAdapter.OnItemChildClickListener}, with the row's data position.
     */
    public BaseViewHolder addOnClickListener(@IdRes final int viewId) {
        View view = getView(viewId);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks are ignored until setAdapter has been called.
                    if (adapter != null) {
                        adapter.dispatchItemChildClick(BaseViewHolder.this, v);
                    }
                }
            });
        }
        return this;
    }

    void setAdapter(BaseQuickAdapter adapter) {
        this.adapter = adapter;
    }
}

package com.lornelia.dlbaselib.adapter;

import android.view.View;

/**
 * The row holder under the name that some adapters of the app bind with: a
 * {@link BaseRecyclerAdapter} whose {@code convert} takes a BaseRecyclerHolder creates its rows as this type.
 */
public class BaseRecyclerHolder extends BaseViewHolder {

    /**
     * The view is the row's root and is kept as itemView.
     */
    public BaseRecyclerHolder(View view) {
        super(view);
    }
}

package com.lornelia.dlbaselib.adapter;

import android.view.View;

/**
 * The row holder under the name that some adapters of the app bind with: a
 * {@link BaseRecyclerAdapter} whose {@code convert} takes a BaseRecyclerViewHolder creates its rows as this type.
 */
public class BaseRecyclerViewHolder extends BaseViewHolder {

    public BaseRecyclerViewHolder(View view) {
        super(view);
    }
}

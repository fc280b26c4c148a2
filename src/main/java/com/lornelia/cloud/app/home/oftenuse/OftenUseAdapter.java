/*
 * Binds the rows of the frequently used products list. Each row gets its icon from the product's
 * main service picture. The name is split at a dash into a title and a level label, and a status
 * badge is chosen from the product's use state. Items must be Products, or the cast in convert
 * fails.
 */
package com.lornelia.cloud.app.home.oftenuse;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornelia.cloud.R;
import com.lornelia.cloud.bean.Products;
import com.lornelia.cloud.util.ImageLoader;
import com.lornelia.dlbaselib.adapter.BaseRecyclerAdapter;
import com.lornelia.dlbaselib.adapter.RecyclerViewHolder;

/**
 * 常用产品Adapter
 */

public class OftenUseAdapter extends BaseRecyclerAdapter {

    public OftenUseAdapter() {
        // Rows use the frequently used item layout; the data is supplied later through the base
        // adapter.
        super(R.layout.item_hometab_oftenuse);
    }


    @Override
    protected void convert(RecyclerViewHolder helper, Object item) {
        bindItem(helper, (Products) item);
    }

    protected void bindItem(RecyclerViewHolder helper, Products item) {
        TextView status = helper.getView(R.id.item_oftenuse_status);
        TextView type = helper.getView(R.id.item_oftenuse_level);

        ImageView iv = helper.getView(R.id.item_oftenuse_icon);
        ImageLoader.loadContextImage(iv.getContext(), iv, item.getPic_service_main());

        // The full-width dash is checked first, so a name containing both kinds is split only on
        // the full-width one. For example, "Alpha－Pro－X" gives the title "Alpha" and the level
        // "Pro", and later parts are dropped.
        String name = item.getName();
        String[] splits = null;
        if (name != null && name.contains("－")) {
            splits = name.split("－");
        } else if (name != null && name.contains("-")) {
            splits = name.split("-");
        }
        if (splits != null) {
            helper.setText(R.id.item_oftenuse_name, splits[0].trim());
            // The level text is set only when there is a second part. A name like "Alpha-" splits
            // to just "Alpha", because trailing empty strings are removed.
            if (splits.length > 1) {
                type.setText(splits[1].trim());
            }
        } else {
            helper.setText(R.id.item_oftenuse_name, name);
        }

        // A use state of 0 hides the badge. States 1 to 4 show it with their own text and
        // background; other values show it without changing its text.
        if (item.getLUse() == 0) {
            status.setVisibility(View.GONE);
        } else {

            status.setVisibility(View.VISIBLE);
            if (item.getLUse() == 1) {
                status.setText(status.getContext().getString(R.string.paying));
                status.setBackgroundResource(R.drawable.shape_ofenused_item_status_pay);
            } else if (item.getLUse() == 2) {
                status.setText(status.getContext().getString(R.string.freeing));
                status.setBackgroundResource(R.drawable.shape_ofenused_item_status_free);
            } else if (item.getLUse() == 3) {
                status.setText(status.getContext().getString(R.string.discountPaying));
                status.setBackgroundResource(R.drawable.shape_ofenused_item_status_discountpay);
            } else if (item.getLUse() == 4) {
                status.setText(status.getContext().getString(R.string.rstarting));
                status.setBackgroundResource(R.drawable.shape_ofenused_item_status_restarting);
            }
        }
    }

}

/*
 * Shows one recycler row per Products entry, with its name, an optional tag label and a list
 * image. The bound product is also stored on the row view as its tag, so code holding only the row
 * view can get the product back with getTag().
 */
package com.lornelia.cloud.wiget.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.lornelia.cloud.R;
import com.lornelia.cloud.bean.Products;
import com.lornelia.cloud.util.ImageLoader;
import com.fennevia.view.adapter.RecyclerItemAdapter;

public class ServiceListAdapter extends RecyclerItemAdapter<Products>{

	private Activity activity;

	public ServiceListAdapter(Activity activity ,RecyclerView recycleView) {
		super(recycleView, R.layout.servicelistact_list_item);
		this.activity = activity;
	}

	@Override
	public void bindView(ViewHolder holder, Products products, int position) {
		// When products is null nothing is set, so a reused row keeps whatever it showed before.
		if(products != null) {
			holder.findTextView(R.id.servicecommend_item_name).setText(products.getName());
			//如果有免费标签则显示，否则隐藏
            if(products.getList_tag() != null && !"".equals(products.getList_tag())){
                holder.findTextView(R.id.servicecommend_item_freeuse).setVisibility(View.VISIBLE);
                holder.findTextView(R.id.servicecommend_item_freeuse).setText(products.getList_tag());
            }else {
                holder.findTextView(R.id.servicecommend_item_freeuse).setVisibility(View.GONE);
            }
			ImageView img = holder.findImageView(R.id.servicecommend_item_img);
			ImageLoader.loadImage(activity,img ,products.getPic_service_list());
			// Stores the bound product on the row view, so getItemView().getTag() returns this
			// row's product.
			holder.getItemView().setTag(products);
		}
	}
}

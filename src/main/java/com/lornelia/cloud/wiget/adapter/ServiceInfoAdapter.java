/*
 * Shows one row per ServiceInfoFun, with a picture loaded from its URL, a title and a button
 * label. Taps on the row's button go to the listener passed to the constructor, so the screen that
 * creates the adapter decides what each button does.
 */
package com.lornelia.cloud.wiget.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.lornelia.cloud.R;
import com.lornelia.cloud.bean.ServiceInfoFun;
import com.lornelia.cloud.util.ImageLoader;
import com.fennevia.view.adapter.ItemAdapter;

public class ServiceInfoAdapter extends ItemAdapter<ServiceInfoFun>{
	
	private Context context2;

	private ItemAdapter.ItemClickListener clickListener;

	public ServiceInfoAdapter(Context context,
			ItemClickListener clickListener) {
		super(context, R.layout.view_serviceinfoact_listview_item);
		context2 = context;
		this.clickListener = clickListener;
	}

	@Override
	public void bindItem(ViewHolder holder, ServiceInfoFun servicefun, int position) {
		ImageView img = holder.findImageView(R.id.serviceInfoAct_listview_item_img);
		// Images load through the context kept from the constructor, not through an activity.
		ImageLoader.loadContextImage(context2, img, servicefun.getPic_url());
		holder.findTextView(R.id.serviceInfoAct_listview_item_text).setText(servicefun.getTitle());
		holder.findButton(R.id.serviceInfoAct_listview_item_btn).setText(servicefun.getBtn_text());
		// Only the button is wired to the listener, so a tap elsewhere on the row does nothing
		// here.
		holder.setItemClickListener(R.id.serviceInfoAct_listview_item_btn, clickListener);
	}
}

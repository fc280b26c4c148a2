/*
 * Shows a list of image URLs as a grid or list of images. Tapping any image opens the gallery
 * screen at that image's position, with the adapter's full URL list.
 */
package com.lornelia.cloud.wiget.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.lornelia.cloud.R;
import com.lornelia.cloud.util.ImageLoader;
import com.lornelia.gamestream.core.ui.gallery.GalleryActivity;
import com.fennevia.view.adapter.RecyclerItemAdapter;

public class GameInfoAdapter extends RecyclerItemAdapter<String>{
	
	private Activity activity;

	public GameInfoAdapter(Activity activity, RecyclerView recyclerView) {
		super(recyclerView, R.layout.view_gameinfo_recycview_item);
		this.activity = activity;
	}

	@Override
	public void bindView(com.fennevia.view.adapter.RecyclerItemAdapter.ViewHolder holder, String url, final int position) {
		final ImageView imageView = holder.findImageView(R.id.gameInfoAct_item_img);
		ImageLoader.loadImage(activity, imageView, url);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position and the full item list go to the gallery, so it can start at the
				// tapped image and still page through all the others.
				GalleryActivity.launchForGalleryActivity(imageView.getContext(), position, getItems());
			}
		});
	}
}

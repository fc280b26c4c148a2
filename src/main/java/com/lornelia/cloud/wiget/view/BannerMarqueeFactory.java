/*
 * Turns each banner detail into a marquee item that holds one Fresco SimpleDraweeView showing the
 * detail's ad image. The base MarqueeFactory passes each data object to generateMarqueeItemView,
 * which casts it and builds a new view for it from the layout.
 */
package com.lornelia.cloud.wiget.view;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.lornelia.cloud.R;
import com.lornelia.cloud.bean.BannerInfo;
import com.lornelia.gamestream.core.widget.marquee.MarqueeFactory;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * 设置视图
 */

public class BannerMarqueeFactory extends MarqueeFactory {
    private LayoutInflater inflater;

    @Override
    protected View generateMarqueeItemView(Object data) {
        // The data must be a BannerInfo.BannerInfoDetial, or the cast throws ClassCastException.
        return createItemView((BannerInfo.BannerInfoDetial) data);
    }

    public BannerMarqueeFactory(Context mContext) {
        super(mContext);
        inflater = LayoutInflater.from(mContext);
    }

    //创建轮播
    protected LinearLayout createItemView(BannerInfo.BannerInfoDetial detial) {
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.layout_queue_banner, null);
        SimpleDraweeView vi = (SimpleDraweeView) view.findViewById(R.id.sdv_queue_banner);
        // Fresco loads the image in the background after the request is set, so the view is
        // returned before the image has arrived.
        vi.setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(detial.getAd_image())).build());
        return view;
    }
}

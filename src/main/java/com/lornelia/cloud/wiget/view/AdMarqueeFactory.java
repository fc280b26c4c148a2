/*
 * Builds one marquee row per AdText, with an icon and a line of text taken from a layout. The base
 * MarqueeFactory passes each data object to generateMarqueeItemView, which casts it and hands it
 * to createItemView to inflate and fill a fresh view. The icon is loaded only when the item has an
 * icon URL; otherwise it is removed from the row.
 */
package com.lornelia.cloud.wiget.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornelia.cloud.R;
import com.lornelia.cloud.bean.AdText;
import com.lornelia.cloud.util.ImageLoader;
import com.lornelia.gamestream.core.widget.marquee.MarqueeFactory;

public class AdMarqueeFactory extends MarqueeFactory {
    private LayoutInflater inflater;

    @Override
    protected View generateMarqueeItemView(Object data) {
        // The data must be an AdText, or the cast throws ClassCastException.
        return createItemView((AdText) data);
    }

    public AdMarqueeFactory(Context mContext) {
        super(mContext);
        inflater = LayoutInflater.from(mContext);
    }

    protected LinearLayout createItemView(AdText adText) {
        // Inflated with no parent, so each call returns a new, unattached row.
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.layout_home_fragment_marquee, null);
        ImageView marqueeIv = (ImageView) view.findViewById(R.id.iv_marquee);
        TextView marqueeTv = (TextView) view.findViewById(R.id.tv_marquee);
        // Empty and null URLs both count as no icon, and GONE instead of INVISIBLE means a
        // text-only row leaves no gap where the icon would be.
        if (!TextUtils.isEmpty(adText.getIcon_url())) {
            marqueeIv.setVisibility(View.VISIBLE);
            ImageLoader.loadContextDrawableCopy(marqueeIv.getContext(), marqueeIv, adText.getIcon_url());
        } else {
            marqueeIv.setVisibility(View.GONE);
        }
        // Appending "" turns the value into a String whatever type getTextInfo returns.
        marqueeTv.setText(adText.getTextInfo() + "");
        return view;
    }
}

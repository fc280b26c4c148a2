/*
 * Supplies a ViewPager with one ImageView per entry of GUIDE_IMAGES, built when the pager asks for
 * a page and removed when it lets one go; the ImageView itself is the page's key object.
 */
package com.lornelia.cloud.wiget.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lornelia.cloud.R;

/**
 * Pages of the first-run guide: one full-screen picture each.
 */
public class ImageVPAdapter extends PagerAdapter {

    private static final int[] GUIDE_IMAGES = {
            R.mipmap.first_start_guide_1, R.mipmap.first_start_guide_2, R.mipmap.first_start_guide_3};

    @Override
    public int getCount() {
        return GUIDE_IMAGES.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The object returned by instantiateItem is the ImageView itself, so an identity check is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A new view is made on each call, and position must stay below getCount or the array
        // lookup throws.
        ImageView imageView = new ImageView(container.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(GUIDE_IMAGES[position]);
        container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Undoes the addView in instantiateItem; object is the ImageView returned there.
        container.removeView((View) object);
    }
}

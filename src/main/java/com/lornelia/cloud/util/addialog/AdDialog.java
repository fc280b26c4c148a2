package com.lornelia.cloud.util.addialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lornelia.cloud.R;
import com.lornelia.cloud.util.ImageLoader;
import com.lornelia.cloud.util.addialog.bean.AdInfo;

import java.util.List;

/**
 * The box ad: a full-screen dialog with the ad images in a pager and a close button under them.
 * It is set up by a chain (padding, page transformer, bounciness, over-screen, aspect) and shown
 * with {@link #show(int)}. A tap on an image marks that ad clicked (the home page reports the
 * clicks) and goes to the {@link OnAdClickListener}; the close button dismisses the dialog and
 * then calls the close listener.
 */
public class AdDialog {

    /** Slides in from the top. */
    private static final int ANIM_FROM_TOP = -11;
    /** Slides in from the bottom. */
    private static final int ANIM_FROM_BOTTOM = -12;
    /**
     * Milliseconds of the slide-in.
     */
    private static final long ANIM_DURATION = 400;

    private final Activity activity;
    private final List<AdInfo> adInfos;
    private Dialog dialog;
    private OnAdClickListener onAdClickListener;
    private View.OnClickListener onCloseClickListener;
    private ViewPager.PageTransformer pageTransformer;
    private int paddingDp;
    private double bounciness;
    private boolean overScreen;
    /**
     * Must be above 0; e.g. 2 with a 1000 px wide pager gives a 500 px height. The default 1 makes
     * a square pager.
     */
    private float widthPerHeight = 1f;

    public AdDialog(Activity activity, List<AdInfo> adInfos) {
        this.activity = activity;
        this.adInfos = adInfos;
    }

    public void setOnAdClickListener(OnAdClickListener listener) {
        this.onAdClickListener = listener;
    }

    public void setOnCloseClickListener(View.OnClickListener listener) {
        this.onCloseClickListener = listener;
    }

    /**
     * The gap, in dp, between each side of the ad and the screen edge.
     */
    public AdDialog setPadding(int paddingDp) {
        this.paddingDp = paddingDp;
        return this;
    }

    public AdDialog setPageTransformer(ViewPager.PageTransformer transformer) {
        this.pageTransformer = transformer;
        return this;
    }

    /**
     * How far the ad overshoots when it slides in; 0 stops it without a bounce.
     */
    public AdDialog setBounciness(double bounciness) {
        this.bounciness = bounciness;
        return this;
    }

    /**
     * Whether the dimmed backdrop also covers the status bar.
     */
    public AdDialog setOverScreen(boolean overScreen) {
        this.overScreen = overScreen;
        return this;
    }

    /**
     * The ad images' width divided by their height; the pager's height follows from its width.
     */
    public AdDialog setWidthPerHeight(float widthPerHeight) {
        this.widthPerHeight = widthPerHeight;
        return this;
    }

    /**
     * Shows the ads, sliding in from the top (-11) or the bottom (-12); any other value shows them
     * in place.
     */
    public void show(int animType) {
        // Nothing is shown on a finishing activity or for no ads; dialog then stays null, so
        // dismissDialog does nothing.
        if (activity.isFinishing() || adInfos == null || adInfos.isEmpty()) {
            return;
        }
        dialog = new Dialog(activity);
        // Must come before setContentView, as window features can only be requested before content
        // is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_box_ad);
        Window window = dialog.getWindow();
        // Transparent, so the default dialog frame does not show behind the layout.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Full window, not the default dialog width, so the layout can centre the ad over the
        // whole screen.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (overScreen) {
            // Lets the window reach under the status bar.
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // E.g. 1080 px wide, 20 dp padding at density 3: 1080 - 2 * 60 = 960 px.
        int width = metrics.widthPixels - 2 * Math.round(paddingDp * metrics.density);
        ViewPager pager = (ViewPager) dialog.findViewById(R.id.box_ad_pager);
        // Height from the aspect: 960 px wide at widthPerHeight 1.6 gives 600 px. The params type
        // ties the pager to a LinearLayout parent.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, Math.round(width / widthPerHeight));
        pager.setLayoutParams(params);
        if (pageTransformer != null) {
            // true draws pages last to first, which transformers that overlap pages rely on.
            pager.setPageTransformer(true, pageTransformer);
        }
        pager.setAdapter(new AdPagerAdapter());

        dialog.findViewById(R.id.box_ad_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the listener runs, so the listener sees the dialog already
                // closing.
                dismissDialog();
                if (onCloseClickListener != null) {
                    onCloseClickListener.onClick(v);
                }
            }
        });
        dialog.show();

        View content = dialog.findViewById(R.id.box_ad_content);
        if (animType == ANIM_FROM_TOP || animType == ANIM_FROM_BOTTOM) {
            // Starts a full screen height above or below, e.g. -1920 px on a 1920 px tall screen,
            // then moves to 0.
            content.setTranslationY(animType == ANIM_FROM_TOP ? -metrics.heightPixels : metrics.heightPixels);
            // bounciness defaults to 0, so without setBounciness the slide ends with no overshoot.
            content.animate().translationY(0).setDuration(ANIM_DURATION)
                    .setInterpolator(new OvershootInterpolator((float) bounciness)).start();
        }
    }

    public void dismissDialog() {
        // Does nothing before show, when show returned early, or once dismissed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public interface OnAdClickListener {
        void onAdClick(View view, AdInfo adInfo);
    }

    /**
     * One ImageView per ad; the view itself is the page key, hence the identity test in
     * isViewFromObject.
     */
    private class AdPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return adInfos.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final AdInfo adInfo = adInfos.get(position);
            ImageView imageView = new ImageView(container.getContext());
            // FIT_XY stretches the image to the pager, whose shape comes from widthPerHeight, so a
            // mismatched ratio distorts it.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageLoader.loadImage(activity, imageView, adInfo.getActivityImg());
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Set before the listener runs, so it is marked even with no listener; it
                    // changes the caller's own AdInfo objects.
                    adInfo.setClicked(true);
                    if (onAdClickListener != null) {
                        onAdClickListener.onAdClick(v, adInfo);
                    }
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view added in instantiateItem for this page.
            container.removeView((View) object);
        }
    }
}

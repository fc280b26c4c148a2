/*
 * Binds HomePageActivity's views and click handlers once the parent binding has run. The
 * two-argument constructor looks up each required view by id in the source view, assigns it to the
 * activity's field and wires two debounced click listeners; unbind undoes all of this. The
 * one-argument constructor passes the window's decor view as the source, so the whole activity
 * layout is searched. The description strings name the field and method for the error Butter Knife
 * raises when a required view is missing.
 */
package com.lornelia.cloud.app.home;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lornelia.cloud.R;
import com.lornelia.cloud.core.base.BaseAcitivity_ViewBinding;
import com.lornelia.gamestream.core.widget.bottomnavigationbar.BottomBar;

public class HomePageActivity_ViewBinding extends BaseAcitivity_ViewBinding {
    private HomePageActivity target;
    /**
     * Kept only so unbind can remove the guide view's click listener; viewGuideNext plays the same
     * role for the next button.
     */
    private View viewHomeGuide;
    private View viewGuideNext;

    @UiThread
    public HomePageActivity_ViewBinding(HomePageActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public HomePageActivity_ViewBinding(final HomePageActivity target, View source) {
        super(target, source);
        this.target = target;
        target.mBottomBarHome = Utils.findRequiredViewAsType(source, R.id.bottom_bar_home, "field 'mBottomBarHome'", BottomBar.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.homeact_viewPager, "field 'mViewPager'", ViewPager.class);
        target.mLoadingTarget = Utils.findRequiredViewAsType(source, R.id.ll_loading_target, "field 'mLoadingTarget'", LinearLayout.class);
        // The guide view is both a field and a click target, so it is found once as a plain View,
        // cast for the field, and kept for the listener.
        View view = Utils.findRequiredView(source, R.id.homeact_guide, "field 'mHomeGuide' and method 'guideClicked'");
        target.mHomeGuide = Utils.castView(view, R.id.homeact_guide, "field 'mHomeGuide'", LinearLayout.class);
        this.viewHomeGuide = view;
        // Debounced, so rapid repeated taps do not run guideClicked several times.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.guideClicked();
            }
        });
        View view2 = Utils.findRequiredView(source, R.id.homeact_guide_next, "field 'mGuideNext' and method 'guideNextClicked'");
        target.mGuideNext = Utils.castView(view2, R.id.homeact_guide_next, "field 'mGuideNext'", ImageView.class);
        this.viewGuideNext = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.guideNextClicked();
            }
        });
    }

    @Override
    public void unbind() {
        HomePageActivity target = this.target;
        // A null target means unbind has already run, so a second call throws instead of clearing
        // twice.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mBottomBarHome = null;
        target.mViewPager = null;
        target.mLoadingTarget = null;
        target.mHomeGuide = null;
        target.mGuideNext = null;
        // The listeners hold the activity, so they are removed before the view references are
        // dropped; the parent's bindings are cleared last.
        this.viewHomeGuide.setOnClickListener(null);
        this.viewHomeGuide = null;
        this.viewGuideNext.setOnClickListener(null);
        this.viewGuideNext = null;
        super.unbind();
    }
}

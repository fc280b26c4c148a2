/*
 * Connects a home tab fragment to its inflated layout: the constructor looks up each required view
 * by id, stores it in the fragment's fields, wires four clickable views to the fragment's handler
 * methods and resolves the charge string from resources. unbind reverses this by clearing the
 * fragment's fields and detaching each click listener, and it may run only once per binding since
 * a second call throws.
 */
package com.lornelia.cloud.app.home.hometab;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.dalong.tablayoutindicator.MagicIndicator;
import com.lornelia.cloud.R;
import com.lornelia.cloud.wiget.view.CustomScrollViewPager;
import com.lornelia.cloud.wiget.view.CustomTwinklingRefreshLayout;
import com.lornelia.cloud.wiget.view.ObserverNestedScrollView;
import com.lornelia.cloud.wiget.view.SmoothScrollImageView;
import com.lornelia.gamestream.core.widget.marquee.MarqueeView;

import de.hdodenhof.circleimageview.CircleImageView;

public class HomeTabFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the binding as cleared.
   */
  private HomeTabFragment target;

  /**
   * The four clickable views are kept so unbind can remove their listeners; for the recharge view
   * this is the only reference, since the fragment has no field for it.
   */
  private View viewUserImg;

  private View viewFreeExperience;

  private View viewRegisterGuide;

  private View viewRecharge;

  @UiThread
  public HomeTabFragment_ViewBinding(final HomeTabFragment target, View source) {
    this.target = target;

    // Reused for each clickable view so the same found instance gets both the fragment field and
    // the listener.
    View view;
    // Each lookup throws if the id is missing from source, or for typed lookups if the view is not
    // of the expected class, so a layout mismatch fails at bind time rather than as a null field
    // later.
    target.mHomeBar = Utils.findRequiredView(source, R.id.home_bar, "field 'mHomeBar'");
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.homeFrag_RefreshLayout, "field 'mRefreshLayout'", CustomTwinklingRefreshLayout.class);
    target.mNestedScrollView = Utils.findRequiredViewAsType(source, R.id.hometab_nestScrollView, "field 'mNestedScrollView'", ObserverNestedScrollView.class);
    target.mBGABanner = Utils.findRequiredViewAsType(source, R.id.homeTab_BGABanner, "field 'mBGABanner'", BGABanner.class);
    target.mTopPortraitLayout = Utils.findRequiredViewAsType(source, R.id.homeTab_top_layout, "field 'mTopPortraitLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_hometab_userImg, "field 'mHeadPortrait' and method 'userImgClicked'");
    target.mHeadPortrait = Utils.castView(view, R.id.iv_hometab_userImg, "field 'mHeadPortrait'", CircleImageView.class);
    viewUserImg = view;
    // The debouncing listener drops taps that arrive before it re-enables, so a quick double tap
    // calls userImgClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.userImgClicked();
      }
    });
    target.mMemberIcon = Utils.findRequiredViewAsType(source, R.id.minetab_member_icon, "field 'mMemberIcon'", ImageView.class);
    target.mMarqueeView = Utils.findRequiredViewAsType(source, R.id.hometab_marquee_fragment, "field 'mMarqueeView'", MarqueeView.class);
    target.mOfenUsedLabel = Utils.findRequiredViewAsType(source, R.id.hometab_oftenuse_label, "field 'mOfenUsedLabel'", TextView.class);
    target.mOftenUseRecycler = Utils.findRequiredViewAsType(source, R.id.hometab_often_use, "field 'mOftenUseRecycler'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.hometab_free_experience, "field 'mFreeExperience' and method 'freeExperienceClicked'");
    target.mFreeExperience = Utils.castView(view, R.id.hometab_free_experience, "field 'mFreeExperience'", ImageView.class);
    viewFreeExperience = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.freeExperienceClicked();
      }
    });
    target.mIndicator = Utils.findRequiredViewAsType(source, R.id.hometab_MagicIndicator, "field 'mIndicator'", MagicIndicator.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.hometab_ViewPager, "field 'mViewPager'", CustomScrollViewPager.class);
    target.mImgSuspendView = Utils.findRequiredViewAsType(source, R.id.iv_hometab_suspend_view, "field 'mImgSuspendView'", SmoothScrollImageView.class);
    view = Utils.findRequiredView(source, R.id.hometab_register_guide, "field 'mRegisterGuide' and method 'registerGuide'");
    target.mRegisterGuide = Utils.castView(view, R.id.hometab_register_guide, "field 'mRegisterGuide'", ImageView.class);
    viewRegisterGuide = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.registerGuide();
      }
    });
    // The recharge view is only wired for clicks, with no field assigned in the fragment.
    view = Utils.findRequiredView(source, R.id.hometab_recharge, "method 'recharegeClicked'");
    viewRecharge = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.recharegeClicked();
      }
    });

    // The charge text is read once here from the source view's context.
    Context context = source.getContext();
    target.mChargeStr = context.getResources().getString(R.string.charge);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeTabFragment target = this.target;
    // A second unbind throws, because target is nulled on the first call before any field is
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the view fields drops the fragment's references to this layout.
    target.mHomeBar = null;
    target.mRefreshLayout = null;
    target.mNestedScrollView = null;
    target.mBGABanner = null;
    target.mTopPortraitLayout = null;
    target.mHeadPortrait = null;
    target.mMemberIcon = null;
    target.mMarqueeView = null;
    target.mOfenUsedLabel = null;
    target.mOftenUseRecycler = null;
    target.mFreeExperience = null;
    target.mIndicator = null;
    target.mViewPager = null;
    target.mImgSuspendView = null;
    target.mRegisterGuide = null;

    // Listeners are also removed from the views themselves, since each one holds the fragment and
    // would otherwise still call into it.
    viewUserImg.setOnClickListener(null);
    viewUserImg = null;
    viewFreeExperience.setOnClickListener(null);
    viewFreeExperience = null;
    viewRegisterGuide.setOnClickListener(null);
    viewRegisterGuide = null;
    viewRecharge.setOnClickListener(null);
    viewRecharge = null;
  }
}

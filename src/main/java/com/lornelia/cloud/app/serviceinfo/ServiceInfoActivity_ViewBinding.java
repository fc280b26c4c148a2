/*
 * Binds the service-info screen's views to fields of ServiceInfoActivity, routes taps on nine of
 * them to its click methods, and undoes both in unbind. The constructor looks up each view by id
 * under a source view and casts it where a field needs a concrete type. For each clickable view it
 * also keeps the view in a field of this object and attaches a DebouncingOnClickListener that
 * calls the matching activity method. unbind must run at most once, after the constructor; it
 * nulls the activity fields, detaches the listeners and then hands off to the base binding.
 */
package com.lornelia.cloud.app.serviceinfo;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lornelia.cloud.R;
import com.lornelia.cloud.core.base.BaseAcitivity_ViewBinding;
import com.lornelia.cloud.core.common.arclayout.ArcLayout;
import com.lornelia.gamestream.core.widget.DLTitleBar;

public class ServiceInfoActivity_ViewBinding extends BaseAcitivity_ViewBinding {
  /**
   * Used only by unbind to detect a second call; the click listeners capture the constructor
   * parameter instead, and null here means the bindings were cleared.
   */
  private ServiceInfoActivity activity;

  /**
   * These keep each clickable view so unbind can remove its listener even though the activity's
   * fields are nulled first; guideEntryView has no activity field at all.
   */
  private View overnightBtnView;
  private View resetView;
  private View logoutView;
  private View connectView;
  private View suspendAdView;
  private View guideView;
  private View consituencyView;
  private View connectAddView;
  private View guideEntryView;

  /**
   * Uses the window's decor view as the lookup root, so each id below must exist somewhere in the
   * activity's whole view tree.
   */
  @UiThread
  public ServiceInfoActivity_ViewBinding(ServiceInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ServiceInfoActivity_ViewBinding(final ServiceInfoActivity activity, View source) {
    // The base class binds its own fields before any lookup here.
    super(activity, source);
    this.activity = activity;

    View view;
    // findRequiredView and findRequiredViewAsType throw when an id is absent, and the cast
    // variants throw when the view is of another type; the quoted string names the field or method
    // in that error.
    activity.mLayoutView = Utils.findRequiredViewAsType(source, R.id.serviceInfoAct_layout, "field 'mLayoutView'", ViewGroup.class);
    activity.mLoadingTargetView = Utils.findRequiredViewAsType(source, R.id.serviceInfoAct_target_view, "field 'mLoadingTargetView'", FrameLayout.class);
    activity.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", DLTitleBar.class);
    activity.mMainImgView = Utils.findRequiredViewAsType(source, R.id.serviceInfoAct_icon, "field 'mMainImgView'", ImageView.class);
    // mArcSpace and mConnectLine keep the plain View type, so no cast is made for them.
    activity.mArcSpace = Utils.findRequiredView(source, R.id.serviceInfoAct_view_arc_space, "field 'mArcSpace'");
    activity.mArcLayout = Utils.findRequiredViewAsType(source, R.id.serviceInfoAct_arcLayout, "field 'mArcLayout'", ArcLayout.class);
    activity.mIntroduceTv = Utils.findRequiredViewAsType(source, R.id.serviceInfoAct_introduce, "field 'mIntroduceTv'", TextView.class);
    activity.mListView = Utils.findRequiredViewAsType(source, R.id.serviceInfoAct_listview, "field 'mListView'", ListView.class);
    activity.mRecycView = Utils.findRequiredViewAsType(source, R.id.serviceInfoAct_recyclerView, "field 'mRecycView'", RecyclerView.class);
    activity.mContentTv = Utils.findRequiredViewAsType(source, R.id.serviceInfoAct_content, "field 'mContentTv'", TextView.class);
    // Each clickable view follows the same steps: find it, cast it into the activity field, keep
    // it here for unbind, then attach a listener. The debouncing listener drops further taps until
    // the main thread's current work is done, so a rapid double tap runs the activity method once.
    view = Utils.findRequiredView(source, R.id.serviceInfoAct_overnight_btn, "field 'mOvernightBtn' and method 'overnightModeClicked'");
    activity.mOvernightBtn = Utils.castView(view, R.id.serviceInfoAct_overnight_btn, "field 'mOvernightBtn'", TextView.class);
    overnightBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.overnightModeClicked();
      }
    });
    activity.mConnectLayout = Utils.findRequiredViewAsType(source, R.id.serviceInfoAct_connect_layout, "field 'mConnectLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.serviceInfoAct_reset, "field 'mResetTv' and method 'resetClicked'");
    activity.mResetTv = Utils.castView(view, R.id.serviceInfoAct_reset, "field 'mResetTv'", TextView.class);
    resetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.resetClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.serviceInfoAct_logout, "field 'mLogoutTv' and method 'logoutClicked'");
    activity.mLogoutTv = Utils.castView(view, R.id.serviceInfoAct_logout, "field 'mLogoutTv'", TextView.class);
    logoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.logoutClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.serviceInfoAct_connect, "field 'mConnectTv' and method 'connectClicked'");
    activity.mConnectTv = Utils.castView(view, R.id.serviceInfoAct_connect, "field 'mConnectTv'", TextView.class);
    connectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.connectClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.serviceInfoAct_suspend_ad, "field 'mSuspendAd' and method 'suspendAdClicked'");
    activity.mSuspendAd = Utils.castView(view, R.id.serviceInfoAct_suspend_ad, "field 'mSuspendAd'", ImageView.class);
    suspendAdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.suspendAdClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.serviceInfoAct_guide, "field 'mGuideLayout' and method 'guideClide'");
    activity.mGuideLayout = Utils.castView(view, R.id.serviceInfoAct_guide, "field 'mGuideLayout'", RelativeLayout.class);
    guideView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.guideClide();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_consituency, "field 'mTvConsituency' and method 'onClickedConsituency'");
    activity.mTvConsituency = Utils.castView(view, R.id.tv_consituency, "field 'mTvConsituency'", TextView.class);
    consituencyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onClickedConsituency();
      }
    });
    activity.mConnectLine = Utils.findRequiredView(source, R.id.serviceInfoAct_connect_line, "field 'mConnectLine'");
    view = Utils.findRequiredView(source, R.id.serviceInfoAct_connect_add, "field 'mConnectAdd' and method 'connectAddClicked'");
    activity.mConnectAdd = Utils.castView(view, R.id.serviceInfoAct_connect_add, "field 'mConnectAdd'", ImageView.class);
    connectAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.connectAddClicked();
      }
    });
    // This view sets no activity field and calls connectClicked, the same method as the
    // serviceInfoAct_connect view, so both views start the same action.
    view = Utils.findRequiredView(source, R.id.serviceiInfoAct_guide_entry, "method 'connectClicked'");
    guideEntryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.connectClicked();
      }
    });
  }

  /**
   * A second call throws IllegalStateException because the first call nulls the activity
   * reference.
   */
  @Override
  public void unbind() {
    ServiceInfoActivity activity = this.activity;
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    activity.mLayoutView = null;
    activity.mLoadingTargetView = null;
    activity.mTitleBar = null;
    activity.mMainImgView = null;
    activity.mArcSpace = null;
    activity.mArcLayout = null;
    activity.mIntroduceTv = null;
    activity.mListView = null;
    activity.mRecycView = null;
    activity.mContentTv = null;
    activity.mOvernightBtn = null;
    activity.mConnectLayout = null;
    activity.mResetTv = null;
    activity.mLogoutTv = null;
    activity.mConnectTv = null;
    activity.mSuspendAd = null;
    activity.mGuideLayout = null;
    activity.mTvConsituency = null;
    activity.mConnectLine = null;
    activity.mConnectAdd = null;

    // Listeners are removed through the views kept here because the activity's fields are already
    // null at this point.
    overnightBtnView.setOnClickListener(null);
    overnightBtnView = null;
    resetView.setOnClickListener(null);
    resetView = null;
    logoutView.setOnClickListener(null);
    logoutView = null;
    connectView.setOnClickListener(null);
    connectView = null;
    suspendAdView.setOnClickListener(null);
    suspendAdView = null;
    guideView.setOnClickListener(null);
    guideView = null;
    consituencyView.setOnClickListener(null);
    consituencyView = null;
    connectAddView.setOnClickListener(null);
    connectAddView = null;
    guideEntryView.setOnClickListener(null);
    guideEntryView = null;

    // The base class releases its own bindings last.
    super.unbind();
  }
}

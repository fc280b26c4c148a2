/*
 * Connects FoundTabFragment's annotated fields to the views under a given root, sends the register
 * prompt's clicks to registerGuide(), and clears all of this again in unbind(). Each lookup throws
 * an exception naming the field and method when its id is missing from the layout or the view has
 * the wrong type.
 */
package com.lornelia.cloud.app.home.foundtab;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lornelia.cloud.R;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

public class FoundTabFragment_ViewBinding implements Unbinder {
  private FoundTabFragment target;

  /**
   * Kept only so unbind can remove the click listener it was given.
   */
  private View registerGuide;

  /**
   * Must run on the main thread, with source being the root inflated from the fragment's layout.
   */
  @UiThread
  public FoundTabFragment_ViewBinding(final FoundTabFragment target, View source) {
    this.target = target;

      target.mHomeBar = Utils.findRequiredView(source, R.id.home_bar, "field 'mHomeBar'");
      target.mRecycView = Utils.findRequiredViewAsType(source, R.id.foundFrag_RecyclerView, "field 'mRecycView'", RecyclerView.class);
      target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.foundFrag_RefreshLayout, "field 'mRefreshLayout'", TwinklingRefreshLayout.class);
      target.mErrPageViewStub = Utils.findRequiredViewAsType(source, R.id.foundFrag_errpage_layout_stub, "field 'mErrPageViewStub'", ViewStub.class);
      target.mImgSuspendView = Utils.findRequiredViewAsType(source, R.id.foundFrag_suspend_view, "field 'mImgSuspendView'", ImageView.class);
      View view;
      view = Utils.findRequiredView(source, R.id.home_register_guide, "field 'registerGuide' and method 'registerGuide'");
      target.registerGuide = Utils.castView(view, R.id.home_register_guide, "field 'registerGuide'", ImageView.class);
      registerGuide = view;
      // The debouncing listener drops a second click that arrives before the first has been
      // handled, so quick double taps do not open quick login twice.
      view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View clickedView) {
              target.registerGuide();
          }
      });
      target.mFoundFrgLayout = Utils.findRequiredViewAsType(source, R.id.foundFrag_layout, "field 'mFoundFrgLayout'", RelativeLayout.class);
  }

  /**
   * target is cleared first, so a second call throws instead of clearing twice. Afterwards the
   * fragment's bound fields are null, which is why finishRefresh checks the refresh layout for
   * null.
   */
  @Override
  @CallSuper
  public void unbind() {
    FoundTabFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

      target.mHomeBar = null;
      target.mRecycView = null;
      target.mRefreshLayout = null;
      target.mErrPageViewStub = null;
      target.mImgSuspendView = null;
      target.registerGuide = null;
      target.mFoundFrgLayout = null;
      registerGuide.setOnClickListener(null);
      registerGuide = null;
  }
}

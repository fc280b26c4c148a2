/*
 * Binds ServiceListFragment's ViewStub and RecyclerView fields to the views with their ids inside
 * the source view. findRequiredViewAsType throws when a view is missing or of the wrong type.
 * unbind clears both fields and the stored target.
 */
package com.lornelia.cloud.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lornelia.cloud.R;

public class ServiceListFragment_ViewBinding implements Unbinder {
  private ServiceListFragment target;

  @UiThread
  public ServiceListFragment_ViewBinding(ServiceListFragment target, View source) {
    this.target = target;

    target.mErrPageViewStub = Utils.findRequiredViewAsType(source, R.id.serviceListFrgment_errpage_layout_stub, "field 'mErrPageViewStub'", ViewStub.class);
    target.mServicelistRv = Utils.findRequiredViewAsType(source, R.id.serviceListFragment_RecyclerView, "field 'mServicelistRv'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ServiceListFragment target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mErrPageViewStub = null;
    target.mServicelistRv = null;
  }
}

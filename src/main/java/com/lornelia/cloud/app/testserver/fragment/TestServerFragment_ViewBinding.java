/*
 * ButterKnife binding that fills the fragment's RecyclerView field from the inflated layout and
 * clears it again on unbind.
 */
package com.lornelia.cloud.app.testserver.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lornelia.cloud.R;

public class TestServerFragment_ViewBinding implements Unbinder {
  private TestServerFragment target;

  @UiThread
  public TestServerFragment_ViewBinding(TestServerFragment target, View source) {
    this.target = target;

    // This lookup is required: if the layout lacks this id, it throws instead of leaving the field
    // null.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.testserver_frag_recyclerview, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TestServerFragment target = this.target;
    // Calling unbind a second time throws, because the first call already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}

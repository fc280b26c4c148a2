/*
 * Connects AccountAssistantActivity's annotated fields and click methods to its layout. The
 * constructor looks up the checkbox, empty view and list by id, throwing if one is missing, and
 * wires the checkbox and the privacy link to selectionCheckClicked and privacyClicked through
 * debouncing listeners. unbind clears those fields and listeners and may run only once.
 */
package com.lornelia.cloud.app.accountassistant;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lornelia.cloud.R;
import com.lornelia.cloud.core.base.BaseAcitivity_ViewBinding;

public class AccountAssistantActivity_ViewBinding extends BaseAcitivity_ViewBinding {
  private AccountAssistantActivity target;

  private View privacyCheckView;

  private View privacyView;

  @UiThread

  public AccountAssistantActivity_ViewBinding(AccountAssistantActivity target) {
    // Without a source view, views are looked up from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread

  public AccountAssistantActivity_ViewBinding(final AccountAssistantActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // The checkbox view is kept so unbind can later remove its listener.
    view = Utils.findRequiredView(source, R.id.account_assitant_selection_checkBox, "field 'mPrivacyCheck' and method 'selectionCheckClicked'");
    target.mPrivacyCheck = Utils.castView(view, R.id.account_assitant_selection_checkBox, "field 'mPrivacyCheck'", CheckBox.class);
    privacyCheckView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {

      @Override

      public void doClick(View p0) {
        target.selectionCheckClicked();
      }
    });
    target.mNodata = Utils.findRequiredView(source, R.id.account_assistant_id_nodata, "field 'mNodata'");
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.account_assistant_id_recycler, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.account_assistant_id_privacy, "method 'privacyClicked'");
    privacyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {

      @Override

      public void doClick(View p0) {
        target.privacyClicked();
      }
    });
  }

  @Override

  public void unbind() {
    AccountAssistantActivity target = this.target;
    // A second unbind throws because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPrivacyCheck = null;
    target.mNodata = null;
    target.mRecyclerView = null;

    // Listeners are removed so the views no longer reach the activity.
    privacyCheckView.setOnClickListener(null);
    privacyCheckView = null;
    privacyView.setOnClickListener(null);
    privacyView = null;

    super.unbind();
  }
}

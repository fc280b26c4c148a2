/*
 * Binds SettingActivity's views. The constructor looks up each view by id under a root view,
 * checks its type and stores it in the activity's field, then loads the samplingNetwork string
 * array from that view's resources. unbind clears the view fields and the stored target, so a
 * second unbind throws.
 */
package com.lornelia.cloud.app.setting;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.lornelia.cloud.R;
import com.lornelia.cloud.core.base.BaseAcitivity_ViewBinding;
import com.lornelia.cloud.wiget.view.SimpleItemView;

public class SettingActivity_ViewBinding extends BaseAcitivity_ViewBinding {
  /**
   * Non-null while bound; unbind sets it to null, and that is how a repeated unbind is detected.
   */
  private SettingActivity target;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target) {
    // Without an explicit root, the whole window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target, View source) {
    // The base class binds its own fields first.
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view has another type, and names
    // the field in the message.
    target.mTargetView = Utils.findRequiredViewAsType(source, R.id.settingAct_target_view, "field 'mTargetView'", LinearLayout.class);
    target.mRegularShutdown = Utils.findRequiredViewAsType(source, R.id.settingAct_regular_shutdown, "field 'mRegularShutdown'", SimpleItemView.class);
    target.mSamplingNetwork = Utils.findRequiredViewAsType(source, R.id.settingAct_samplingNetwork, "field 'mSamplingNetwork'", SimpleItemView.class);
    target.mAccountAssistance = Utils.findRequiredViewAsType(source, R.id.settingAct_account_assistance, "field 'mAccountAssistance'", SimpleItemView.class);
    target.mQueuingAssistance = Utils.findRequiredViewAsType(source, R.id.settingAct_queuing_assistance, "field 'mQueuingAssistance'", SimpleItemView.class);
    target.mCbRootSwitch = Utils.findRequiredViewAsType(source, R.id.settingAct_root_switch_checkBox, "field 'mCbRootSwitch'", CheckBox.class);
    target.mDistrictService = Utils.findRequiredViewAsType(source, R.id.settingAct_district_service, "field 'mDistrictService'", SimpleItemView.class);
    target.mCbSelectionSwitch = Utils.findRequiredViewAsType(source, R.id.settingAct_intelligent_selection_checkBox, "field 'mCbSelectionSwitch'", CheckBox.class);
    target.mRootSwitchLayout = Utils.findRequiredViewAsType(source, R.id.settingAct_root_switch, "field 'mRootSwitchLayout'", LinearLayout.class);
    target.mRootLayout = Utils.findRequiredViewAsType(source, R.id.root_hint_layout, "field 'mRootLayout'", LinearLayout.class);
    target.mHowToRoot = Utils.findRequiredViewAsType(source, R.id.settingAct_howToRoot, "field 'mHowToRoot'", TextView.class);

    Context context = source.getContext();
    Resources res = context.getResources();
    // The array is read through the source view's context. unbind clears only the view fields, in
    // the order they were bound, and leaves this array in place.
    target.mSamplingNetworkItem = res.getStringArray(R.array.samplingNetwork);
  }

  @Override
  public void unbind() {
    SettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTargetView = null;
    target.mRegularShutdown = null;
    target.mSamplingNetwork = null;
    target.mAccountAssistance = null;
    target.mQueuingAssistance = null;
    target.mCbRootSwitch = null;
    target.mDistrictService = null;
    target.mCbSelectionSwitch = null;
    target.mRootSwitchLayout = null;
    target.mRootLayout = null;
    target.mHowToRoot = null;

    // The base binding is released last, after this class's own fields.
    super.unbind();
  }
}

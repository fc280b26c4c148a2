/*
 * Binds the fixed-IP screen's switch, label, address row, address field and two buttons into the
 * activity's fields, and nulls all six on unbind. Each lookup uses findRequiredViewAsType, which
 * fails if the id is absent from the source view or the view has another type. A layout change
 * that drops or retypes one of these ids therefore fails at bind time rather than later.
 */
package com.lornelia.cloud.app.debug;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.lornelia.base.widget.switchbutton.SwitchButton;
import com.lornelia.cloud.R;
import com.lornelia.cloud.core.base.BaseAcitivity_ViewBinding;

public class UseFixedIpActivity_ViewBinding extends BaseAcitivity_ViewBinding {
  private UseFixedIpActivity target;

  @UiThread
  public UseFixedIpActivity_ViewBinding(UseFixedIpActivity target) {
    // Defaults the source to the activity's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UseFixedIpActivity_ViewBinding(UseFixedIpActivity target, View source) {
    // The superclass binding runs first, before any of this screen's fields are assigned.
    super(target, source);

    this.target = target;

    target.mSbUseFixedIp = Utils.findRequiredViewAsType(source, R.id.sb_use_fixed_ip, "field 'mSbUseFixedIp'", SwitchButton.class);
    target.mTvSbUseFixedIp = Utils.findRequiredViewAsType(source, R.id.tv_use_fixed_ip, "field 'mTvSbUseFixedIp'", TextView.class);
    target.mLLUseFixedIp = Utils.findRequiredViewAsType(source, R.id.ll_use_fixed_ip, "field 'mLLUseFixedIp'", LinearLayout.class);
    target.mEtUseFixedIp = Utils.findRequiredViewAsType(source, R.id.et_use_fixed_ip, "field 'mEtUseFixedIp'", EditText.class);
    target.mBtnUseFixedIp = Utils.findRequiredViewAsType(source, R.id.btn_use_fixed_ip, "field 'mBtnUseFixedIp'", Button.class);
    target.mBtnDebugConnect = Utils.findRequiredViewAsType(source, R.id.btn_debug_connect, "field 'mBtnDebugConnect'", Button.class);
  }

  @Override
  public void unbind() {
    UseFixedIpActivity target = this.target;
    // Throws on a second unbind; the target field doubles as the flag that bindings are still
    // live.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSbUseFixedIp = null;
    target.mTvSbUseFixedIp = null;
    target.mLLUseFixedIp = null;
    target.mEtUseFixedIp = null;
    target.mBtnUseFixedIp = null;
    target.mBtnDebugConnect = null;

    // The superclass unbind runs last, the reverse of the constructor's order.
    super.unbind();
  }
}

/*
 * Binds the activation screen's code field and button from a view hierarchy into the activity's
 * fields, and clears them on unbind. The superclass constructor runs before these lookups, and the
 * superclass unbind runs after the fields are cleared.
 */
package com.lornelia.cloud.app.debug;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.internal.Utils;

import com.lornelia.cloud.R;
import com.lornelia.cloud.core.base.BaseAcitivity_ViewBinding;

public class OpenDebugActivity_ViewBinding extends BaseAcitivity_ViewBinding {
  private OpenDebugActivity target;

  @UiThread
  public OpenDebugActivity_ViewBinding(OpenDebugActivity target) {
    // With no source given, the window's decor view is searched, so the content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OpenDebugActivity_ViewBinding(OpenDebugActivity target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has a different type, so
    // layout changes surface here.
    target.mEtActivationCode = Utils.findRequiredViewAsType(source, R.id.et_activation_code, "field 'mEtActivationCode'", EditText.class);
    target.mBtnOpenDebug = Utils.findRequiredViewAsType(source, R.id.btn_open_debug, "field 'mBtnOpenDebug'", Button.class);
  }

  @Override
  public void unbind() {
    OpenDebugActivity target = this.target;
    // A second unbind throws, because the target reference is cleared on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtActivationCode = null;
    target.mBtnOpenDebug = null;

    super.unbind();
  }
}

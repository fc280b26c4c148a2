package com.lornelia.cloud.core.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lornelia.cloud.R;
import com.lornelia.gamestream.core.widget.DLTitleBar;

/**
 * Binds the title bar of BaseAcitivity; the screens' own bindings extend this one, so every
 * BaseAcitivity layout must hold a title_bar view.
 */
public class BaseAcitivity_ViewBinding implements Unbinder {
  /**
   * Held only until unbind, which sets it to null.
   */
  private BaseAcitivity target;

  @UiThread
  public BaseAcitivity_ViewBinding(BaseAcitivity target) {
    // Without a given source view, binding uses the window's decor view as the root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaseAcitivity_ViewBinding(BaseAcitivity target, View source) {
    this.target = target;

    // Throws if the layout has no title_bar or it is not a DLTitleBar. The message names
    // mTitleBar.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", DLTitleBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseAcitivity target = this.target;
    // Calling unbind twice throws, because the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that a repeat call fails at the check above.
    this.target = null;

    // Releasing the view reference lets the old views be collected. Subclass bindings must call
    // super.unbind(), as @CallSuper requires.
    target.mTitleBar = null;
  }
}

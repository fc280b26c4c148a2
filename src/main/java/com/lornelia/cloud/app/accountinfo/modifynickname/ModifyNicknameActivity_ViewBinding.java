/*
 * Binds the nickname screen's views to the activity's fields by id and wires the delete icon's
 * click to deleteClicked. unbind reverses this: it clears the fields and the click listener, then
 * lets the base binding unbind.
 */
package com.lornelia.cloud.app.accountinfo.modifynickname;

import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lornelia.cloud.R;
import com.lornelia.cloud.core.base.BaseAcitivity_ViewBinding;
import com.lornelia.gamestream.core.widget.DLTitleBar;

public class ModifyNicknameActivity_ViewBinding extends BaseAcitivity_ViewBinding {
  private ModifyNicknameActivity target;

  private View deleteView;

  @UiThread
  public ModifyNicknameActivity_ViewBinding(ModifyNicknameActivity target) {
    // Uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ModifyNicknameActivity_ViewBinding(final ModifyNicknameActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mLoadingTarget = Utils.findRequiredViewAsType(source, R.id.modifyNicknameAct_loading_target, "field 'mLoadingTarget'", ViewGroup.class);
    target.mEditNickName = Utils.findRequiredViewAsType(source, R.id.modifyNicknameAct_nickname, "field 'mEditNickName'", EditText.class);
    // The delete view is kept in deleteView so that unbind can remove its click listener later.
    view = Utils.findRequiredView(source, R.id.modifyNicknameAct_delete, "field 'mDelete' and method 'deleteClicked'");
    target.mDelete = Utils.castView(view, R.id.modifyNicknameAct_delete, "field 'mDelete'", ImageView.class);
    deleteView = view;
    // The debouncing listener drops clicks that arrive in quick succession before calling
    // deleteClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.deleteClicked();
      }
    });
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", DLTitleBar.class);
  }

  @Override
  public void unbind() {
    ModifyNicknameActivity target = this.target;
    // A second unbind throws, because the first one has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLoadingTarget = null;
    target.mEditNickName = null;
    target.mDelete = null;
    target.mTitleBar = null;

    deleteView.setOnClickListener(null);
    deleteView = null;

    super.unbind();
  }
}

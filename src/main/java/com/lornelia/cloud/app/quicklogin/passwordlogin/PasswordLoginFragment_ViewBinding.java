/*
 * Binds PasswordLoginFragment's seven annotated view fields to views found by id in the inflated
 * layout, and nulls them again on unbind. The constructor fills all of them at bind time, and
 * unbind resets them so the fragment keeps no views from a destroyed layout.
 */
package com.lornelia.cloud.app.quicklogin.passwordlogin;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lornelia.cloud.R;
import com.lornelia.cloud.wiget.view.QuickLoginView;

public class PasswordLoginFragment_ViewBinding implements Unbinder {
    private PasswordLoginFragment target;

    /**
     * Must run on the UI thread after the layout is inflated; each field is looked up
     * independently, so their order does not matter.
     */
    @UiThread
    public PasswordLoginFragment_ViewBinding(PasswordLoginFragment target, View source) {
        this.target = target;

        // Each lookup is required and type-checked, so a layout missing one of these ids, or
        // holding a view of another type under it, fails here rather than on first use.
        target.mQuickLoginView = Utils.findRequiredViewAsType(source, R.id.quick_login_password, "field 'mQuickLoginView'", QuickLoginView.class);
        target.mToggleButtonSwitchPassword = Utils.findRequiredViewAsType(source, R.id.toggle_btn_password, "field 'mToggleButtonSwitchPassword'", ToggleButton.class);
        target.mEtPhoneNumber = Utils.findRequiredViewAsType(source, R.id.et_input_phone_number, "field 'mEtPhoneNumber'", EditText.class);
        target.mEtPassword = Utils.findRequiredViewAsType(source, R.id.et_input_password, "field 'mEtPassword'", EditText.class);
        target.mTvForgetPassword = Utils.findRequiredViewAsType(source, R.id.tv_forget_password, "field 'mTvForgetPassword'", TextView.class);
        target.mTvLogin = Utils.findRequiredViewAsType(source, R.id.tv_fragment_password_login, "field 'mTvLogin'", TextView.class);
        target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.frame_password_login_loading, "field 'mLoadingView'", FrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PasswordLoginFragment target = this.target;
        // Clearing target before the fields makes any second unbind call throw here instead of
        // running again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this every bound view field of the fragment is null until the next bind, so later
        // code must not use them in the meantime.
        target.mQuickLoginView = null;
        target.mToggleButtonSwitchPassword = null;
        target.mEtPhoneNumber = null;
        target.mEtPassword = null;
        target.mTvForgetPassword = null;
        target.mTvLogin = null;
        target.mLoadingView = null;
    }

}

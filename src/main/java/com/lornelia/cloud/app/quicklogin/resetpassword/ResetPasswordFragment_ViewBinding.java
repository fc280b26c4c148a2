/*
 * Wires the fragment's eight annotated view fields to the views of its inflated layout and clears
 * them again on unbind; ButterKnife.bind in the fragment's onCreateView creates it.
 */
package com.lornelia.cloud.app.quicklogin.resetpassword;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lornelia.cloud.R;

public class ResetPasswordFragment_ViewBinding implements Unbinder {
    /**
     * Held until unbind; null afterwards marks the bindings as cleared.
     */
    private ResetPasswordFragment target;

    @UiThread
    public ResetPasswordFragment_ViewBinding(ResetPasswordFragment target, View source) {
        this.target = target;

        // Each lookup is required: a missing id or a view of another type fails with an exception
        // that names the field in the quoted description. The layout and these ids must therefore
        // stay in step.
        target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.frame_password_reset_loading, "field 'mLoadingView'", FrameLayout.class);
        target.mLlback = Utils.findRequiredViewAsType(source, R.id.ll_fragment_reset_password_back, "field 'mLlback'", LinearLayout.class);
        target.mTvPhoneNumber = Utils.findRequiredViewAsType(source, R.id.tv_fragment_reset_password_phone_number, "field 'mTvPhoneNumber'", TextView.class);
        target.mTvSendVerification = Utils.findRequiredViewAsType(source, R.id.tv_fragment_reset_password_send_verification, "field 'mTvSendVerification'", TextView.class);
        target.mEtVerificationCode = Utils.findRequiredViewAsType(source, R.id.et_fragment_reset_password_verification, "field 'mEtVerificationCode'", EditText.class);
        target.mEtResetPassword = Utils.findRequiredViewAsType(source, R.id.et_fragment_reset_password, "field 'mEtResetPassword'", EditText.class);
        target.mTbResetPassword = Utils.findRequiredViewAsType(source, R.id.toggle_btn_reset_password_ask, "field 'mTbResetPassword'", ToggleButton.class);
        target.mTvFinish = Utils.findRequiredViewAsType(source, R.id.tv_fragment_reset_finish, "field 'mTvFinish'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ResetPasswordFragment target = this.target;
        // A second unbind throws instead of silently nulling the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the fragment's references to the view hierarchy; any fragment
        // code that touches them afterwards gets null.
        target.mLoadingView = null;
        target.mLlback = null;
        target.mTvPhoneNumber = null;
        target.mTvSendVerification = null;
        target.mEtVerificationCode = null;
        target.mEtResetPassword = null;
        target.mTbResetPassword = null;
        target.mTvFinish = null;
    }
}

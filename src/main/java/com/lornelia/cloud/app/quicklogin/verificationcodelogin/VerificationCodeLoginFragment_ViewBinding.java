/*
 * Connects the fragment's annotated view fields to views in its inflated layout, then clears them
 * again. The constructor looks up each id under the given root and assigns the result to the
 * matching field on the target. The field name is passed along for the error raised when a view is
 * missing or has the wrong type. unbind nulls every field and drops the target, so a second call
 * throws IllegalStateException.
 */
package com.lornelia.cloud.app.quicklogin.verificationcodelogin;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lornelia.cloud.R;
import com.lornelia.cloud.wiget.view.QuickLoginView;

public class VerificationCodeLoginFragment_ViewBinding implements Unbinder {
    private VerificationCodeLoginFragment target;

    @UiThread
    public VerificationCodeLoginFragment_ViewBinding(VerificationCodeLoginFragment target, View view) {
        this.target = target;

        // Plain lookup without a type, because mLoadingView is declared as a bare View.
        target.mLoadingView = Utils.findRequiredView(view, R.id.frame_fragment_verification_code_loading, "field 'mLoadingView'");
        target.mLlBack = Utils.findRequiredViewAsType(view, R.id.ll_fragment_verification_code_back, "field 'mLlBack'", LinearLayout.class);
        target.mTvResetPassword = Utils.findRequiredViewAsType(view, R.id.tv_reset_password, "field 'mTvResetPassword'", TextView.class);
        target.mIvLogo = Utils.findRequiredViewAsType(view, R.id.iv_fragment_verification_code_logo, "field 'mIvLogo'", ImageView.class);
        target.mEtInputPhoneNumber = Utils.findRequiredViewAsType(view, R.id.et_frag_verification_code_input_phone_number, "field 'mEtInputPhoneNumber'", EditText.class);
        target.mTvSendVerification = Utils.findRequiredViewAsType(view, R.id.tv_frag_verification_code_send_verification_code, "field 'mTvSendVerification'", TextView.class);
        target.mQuickLoginView = Utils.findRequiredViewAsType(view, R.id.quick_login_verification_code, "field 'mQuickLoginView'", QuickLoginView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        VerificationCodeLoginFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the fields, so any repeated call fails at the check above
        // instead of touching the fragment.
        this.target = null;

        target.mLoadingView = null;
        target.mLlBack = null;
        target.mTvResetPassword = null;
        target.mIvLogo = null;
        target.mEtInputPhoneNumber = null;
        target.mTvSendVerification = null;
        target.mQuickLoginView = null;
    }
}

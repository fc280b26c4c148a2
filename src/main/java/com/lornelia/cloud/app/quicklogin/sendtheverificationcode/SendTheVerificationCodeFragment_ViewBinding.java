/*
 * Binds SendTheVerificationCodeFragment's view fields to the views in its inflated layout and
 * releases them again. The constructor looks up each required view in source by id and checks its
 * type, then assigns it to the matching field of target. unbind nulls those fields and drops the
 * target, so a second unbind throws. ButterKnife.bind in the fragment's onCreateView leads to this
 * constructor.
 */
package com.lornelia.cloud.app.quicklogin.sendtheverificationcode;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lornelia.cloud.R;
import com.lornelia.cloud.core.common.component.verificationcode.VerificationView;

public class SendTheVerificationCodeFragment_ViewBinding implements Unbinder {
    private SendTheVerificationCodeFragment target;

    /**
     * Must run on the UI thread. Each lookup fails with an exception naming the field when the id
     * is missing or has a different view type, so the layout must contain all nine views.
     */
    @UiThread
    public SendTheVerificationCodeFragment_ViewBinding(SendTheVerificationCodeFragment target,
                                                       View source) {
        this.target = target;

        target.mLlSendTheVerificationCodeBack = Utils.findRequiredViewAsType(source,
                R.id.ll_fragment_send_the_verification_code_back, "field 'mLlSendTheVerificationCodeBack'", LinearLayout.class);
        target.mTvContactCustomerService = Utils.findRequiredViewAsType(source,
                R.id.tv_contact_customer_service, "field 'mTvContactCustomerService'", TextView.class);
        target.mVerificationView = Utils.findRequiredViewAsType(source,
                R.id.verification_view_fragment_send_the_verification, "field 'mVerificationView'", VerificationView.class);
        target.mTvFinish = Utils.findRequiredViewAsType(source,
                R.id.tv_frag_verification_code_finish, "field 'mTvFinish'", TextView.class);
        target.mTvSendVerificationCodeTip = Utils.findRequiredViewAsType(source,
                R.id.tv_has_send_verification_code, "field 'mTvSendVerificationCodeTip'", TextView.class);
        target.mFrameLoading = Utils.findRequiredViewAsType(source,
                R.id.frame_fragment_send_the_verification_loading, "field 'mFrameLoading'", FrameLayout.class);
        target.mLlSendVerificationCode = Utils.findRequiredViewAsType(source,
                R.id.ll_fragment_send_the_verification_send_verification, "field 'mLlSendVerificationCode'", LinearLayout.class);
        target.mLlSendVoiceVerificationCode = Utils.findRequiredViewAsType(source,
                R.id.ll_fragment_send_the_verification_send_voice_verification, "field 'mLlSendVoiceVerificationCode'", LinearLayout.class);
        target.mTvCountdown = Utils.findRequiredViewAsType(source,
                R.id.tv_fragment_send_the_verification_countdown, "field 'mTvCountdown'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SendTheVerificationCodeFragment target = this.target;
        // A second unbind is treated as an error rather than ignored, because target is cleared on
        // the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields releases the fragment's references to the view tree after unbinding.
        target.mLlSendTheVerificationCodeBack = null;
        target.mTvContactCustomerService = null;
        target.mVerificationView = null;
        target.mTvFinish = null;
        target.mTvSendVerificationCodeTip = null;
        target.mFrameLoading = null;
        target.mLlSendVerificationCode = null;
        target.mLlSendVoiceVerificationCode = null;
        target.mTvCountdown = null;
    }
}

/*
 * Fills BindPhoneNumberFragment's four view fields from the inflated layout and clears them on
 * unbind; a second unbind throws.
 */
package com.lornelia.cloud.app.quicklogin.bindphonenumber;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lornelia.cloud.R;

public class BindPhoneNumberFragment_ViewBinding implements Unbinder {
    private BindPhoneNumberFragment target;

    @UiThread
    public BindPhoneNumberFragment_ViewBinding(BindPhoneNumberFragment target, View source) {
        this.target = target;

        // Each lookup is required, so a layout missing any of the four ids fails here rather than
        // leaving a field null.
        target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.frame_fragment_intput_phone_loading, "field 'mLoadingView'", FrameLayout.class);
        target.mLlBack = Utils.findRequiredViewAsType(source, R.id.ll_fragment_input_bind_phone_back, "field 'mLlBack'", LinearLayout.class);
        target.mEtInputPhoneNumber = Utils.findRequiredViewAsType(source, R.id.et_frag_input_bind_phone, "field 'mEtInputPhoneNumber'", EditText.class);
        target.mTvSendVerification = Utils.findRequiredViewAsType(source, R.id.tv_frag_input_bind_phone_send_verification_code, "field 'mTvSendVerification'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        // target is read into a local and nulled before the fields are cleared, so the guard
        // rejects any later call.
        BindPhoneNumberFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Only the view fields are cleared; listener, presenter and bindType keep their values.
        target.mLoadingView = null;
        target.mLlBack = null;
        target.mEtInputPhoneNumber = null;
        target.mTvSendVerification = null;
    }
}

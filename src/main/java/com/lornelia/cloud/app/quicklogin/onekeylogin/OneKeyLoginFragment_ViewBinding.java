/*
 * Binds OneKeyLoginFragment's three annotated view fields to views found by id in the inflated
 * layout, and clears them again on unbind. The constructor fills every field at once, and unbind
 * nulls them so the fragment keeps no views from a destroyed layout.
 */
package com.lornelia.cloud.app.quicklogin.onekeylogin;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lornelia.cloud.R;
import com.lornelia.cloud.wiget.view.QuickLoginView;

public class OneKeyLoginFragment_ViewBinding implements Unbinder {
    private OneKeyLoginFragment target;

    @UiThread
    public OneKeyLoginFragment_ViewBinding(OneKeyLoginFragment target, View source) {
        this.target = target;

        // Each lookup is required and type-checked, so a layout missing one of these ids fails
        // here at bind time instead of on first use.
        target.mEtInputPhoneNumber = Utils.findRequiredViewAsType(source, R.id.et_frag_one_key_login_input_phone_number, "field 'mEtInputPhoneNumber'", EditText.class);
        target.mTvFinish = Utils.findRequiredViewAsType(source, R.id.tv_frag_one_key_login_send_verification_code, "field 'mTvFinish'", TextView.class);
        target.mQuickLoginView = Utils.findRequiredViewAsType(source, R.id.quick_login_one_key, "field 'mQuickLoginView'", QuickLoginView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        OneKeyLoginFragment target = this.target;
        // Clearing target before the fields makes any second unbind call throw here rather than
        // run again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mEtInputPhoneNumber = null;
        target.mTvFinish = null;
        target.mQuickLoginView = null;
    }

}

/*
 * Connects ChangePwdActivity's annotated fields and click handlers to views in a layout. The
 * constructor looks up each required view by id, stores it in the matching activity field, and
 * wires the get-code and OK views to getVerifyCodeClicked and okBtnClicked. unbind reverses this
 * and may be called only once.
 */
package com.lornelia.cloud.app.changepwd;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lornelia.cloud.R;
import com.lornelia.cloud.core.base.BaseAcitivity_ViewBinding;
import com.lornelia.cloud.wiget.view.PwdToggle;

public class ChangePwdActivity_ViewBinding extends BaseAcitivity_ViewBinding {
    private ChangePwdActivity target;

    private View getVerifyCodeView;
    private View okBtnView;

    @UiThread
    public ChangePwdActivity_ViewBinding(ChangePwdActivity target) {
        // Uses the activity window's decor view as the root to search for the views.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ChangePwdActivity_ViewBinding(final ChangePwdActivity target, View source) {
        super(target, source);
        this.target = target;
        // A required lookup fails with an error naming the quoted field when the id is missing or
        // the view has the wrong type.
        target.mTargetView = Utils.findRequiredViewAsType(source, R.id.changePwdAct_target_view, "field 'mTargetView'", LinearLayout.class);
        target.mEditPhoneNum = Utils.findRequiredViewAsType(source, R.id.changePwdAct_phoneNum, "field 'mEditPhoneNum'", EditText.class);
        View view = Utils.findRequiredView(source, R.id.changePwdAct_getVerifyCode, "field 'mGetVerifyCode' and method 'getVerifyCodeClicked'");
        target.mGetVerifyCode = Utils.castView(view, R.id.changePwdAct_getVerifyCode, "field 'mGetVerifyCode'", TextView.class);
        // The view is kept so that unbind can remove its listener.
        getVerifyCodeView = view;
        // The debouncing listener drops a click that arrives before the previous one has been
        // handled, in addition to the ClickThrottle check inside the activity handler.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.getVerifyCodeClicked();
            }
        });
        target.mEditVerifyCode = Utils.findRequiredViewAsType(source, R.id.changePwdAct_verifyCode, "field 'mEditVerifyCode'", EditText.class);
        target.mToggleNewPwd = Utils.findRequiredViewAsType(source, R.id.changePwdAct_newPsw, "field 'mToggleNewPwd'", PwdToggle.class);
        target.mToggleNewPwdRepeat = Utils.findRequiredViewAsType(source, R.id.changePwdAct_newPsw_repeat, "field 'mToggleNewPwdRepeat'", PwdToggle.class);

        view = Utils.findRequiredView(source, R.id.changePwdAct_OkBtn, "method 'okBtnClicked'");
        okBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.okBtnClicked();
            }
        });
    }

    @Override
    public void unbind() {
        ChangePwdActivity target = this.target;
        // target is nulled on the first call, so a second unbind throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTargetView = null;
        target.mEditPhoneNum = null;
        target.mGetVerifyCode = null;
        target.mEditVerifyCode = null;
        target.mToggleNewPwd = null;
        target.mToggleNewPwdRepeat = null;

        // Removing the listeners makes the views drop the click handlers that reference the
        // activity.
        getVerifyCodeView.setOnClickListener(null);
        getVerifyCodeView = null;
        okBtnView.setOnClickListener(null);
        okBtnView = null;

        super.unbind();
    }
}

/*
 * Wires SafetyCodeActivity to its layout. Each required view is looked up under a source view and
 * stored in the activity's fields. Four clickable views get listeners that forward taps to the
 * activity's handler methods. The constructor must run after the activity's content is set,
 * because every lookup fails if its id is absent. unbind reverses this by clearing the fields and
 * listeners before delegating to the base binding, and it may be called only once.
 */
package com.lornelia.cloud.app.accountassistant.safetycode;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lornelia.cloud.R;
import com.lornelia.cloud.core.base.BaseAcitivity_ViewBinding;

public class SafetyCodeActivity_ViewBinding extends BaseAcitivity_ViewBinding {
    /**
     * Held until unbind, which sets it to null so that a second unbind call can be detected.
     */
    private SafetyCodeActivity target;

    /**
     * Kept apart from the activity's fields so that unbind can remove their listeners; the modify
     * and reset views have no activity field at all.
     */
    private View setBtnView;
    private View switchStateView;
    private View modifyCodeView;
    private View resetCodeView;

    @UiThread
    public SafetyCodeActivity_ViewBinding(SafetyCodeActivity target) {
        // Uses the window's decor view as the search root, so ids anywhere in the activity's
        // content are found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SafetyCodeActivity_ViewBinding(final SafetyCodeActivity target, View source) {
        super(target, source);
        this.target = target;

        View view;
        // findRequiredView throws if the id is missing, and the quoted text names the field in
        // that error message.
        target.mGreenBg = Utils.findRequiredView(source, R.id.safetyAct_id_bottom_green_bg, "field 'mGreenBg'");
        target.mWhiteBg =Utils.findRequiredView(source, R.id.safetyAct_id_bottom_white_bg, "field 'mWhiteBg'");
        target.mInputLayout = Utils.findRequiredView(source, R.id.safetyAct_id_input_layout, "field 'mInputLayout'");
        target.mProtectLayout = Utils.findRequiredView(source, R.id.safetyAct_id_protect_layout, "field 'mProtectLayout'");
        target.mOldSecrect = Utils.findRequiredViewAsType(source, R.id.safetyAct_id_old_secrect, "field 'mOldSecrect'", EditText.class);
        target.mSecrect = Utils.findRequiredViewAsType(source, R.id.safetyAct_id_secrect, "field 'mSecrect'", EditText.class);
        target.mConfirmSecrect = Utils.findRequiredViewAsType(source, R.id.safetyAct_id_confirm_secrect, "field 'mConfirmSecrect'", EditText.class);
        // One lookup serves both the field and the click handler; castView then checks that the
        // view really is a TextView.
        view = Utils.findRequiredView(source, R.id.safetyAct_id_setbtn, "field 'mSetbtn' and method 'setBtnClicked'");
        target.mSetbtn = Utils.castView(view, R.id.safetyAct_id_setbtn, "field 'mSetbtn'", TextView.class);
        setBtnView = view;
        // The debouncing listener ignores further taps until the main thread has handled the
        // current one, so a double tap does not run setBtnClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.setBtnClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.safetyAct_id_switch_state, "field 'mSwitchState' and method 'switchStateClicked'");
        target.mSwitchState = Utils.castView(view, R.id.safetyAct_id_switch_state, "field 'mSwitchState'", CheckBox.class);
        switchStateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.switchStateClicked();
            }
        });
        target.mResetText = Utils.findRequiredViewAsType(source, R.id.safetyAct_id_reset_safetycode_text, "field 'mResetText'", TextView.class);
        target.mSurplusTime = Utils.findRequiredViewAsType(source, R.id.safetyAct_id_surplus_time, "field 'mSurplusTime'", TextView.class);
        target.mPwdToggle = Utils.findRequiredViewAsType(source, R.id.safetyAct_id_pwd_toggle, "field 'mPwdToggle'", ToggleButton.class);
        // Only a click handler is bound here; the activity keeps no field for this view.
        view = Utils.findRequiredView(source, R.id.safetyAct_id_modify_safetycode, "method 'modifyCodeClicked'");
        modifyCodeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.modifyCodeClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.safetyAct_id_reset_safetycode, "method 'resetCodeClicked'");
        resetCodeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.resetCodeClicked();
            }
        });
    }

    @Override
    public void unbind() {
        SafetyCodeActivity target = this.target;
        // A second call finds target already null and fails here instead of touching views that
        // were already cleared.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mGreenBg = null;
        target.mWhiteBg = null;
        target.mInputLayout = null;
        target.mProtectLayout = null;
        target.mOldSecrect = null;
        target.mSecrect = null;
        target.mConfirmSecrect = null;
        target.mSetbtn = null;
        target.mSwitchState = null;
        target.mResetText = null;
        target.mSurplusTime = null;
        target.mPwdToggle = null;


        // Removing the listeners stops these views from keeping the activity reachable through the
        // anonymous listener classes.
        setBtnView.setOnClickListener(null);
        setBtnView = null;
        switchStateView.setOnClickListener(null);
        switchStateView = null;
        modifyCodeView.setOnClickListener(null);
        modifyCodeView = null;
        resetCodeView.setOnClickListener(null);
        resetCodeView = null;

        // The base binding is released last, after this class's own references.
        super.unbind();
    }
}

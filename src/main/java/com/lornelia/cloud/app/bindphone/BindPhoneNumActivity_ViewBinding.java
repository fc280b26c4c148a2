/*
 * Connects the activity's annotated fields and click handlers to views in the inflated layout, and
 * undoes that in unbind. The two-argument constructor looks up each required view by id, casts it
 * to the field's type and attaches click listeners that call getVerifyCodeClicked and
 * okBtnClicked. The clickable views are also kept here so that unbind can remove their listeners.
 * The one-argument form uses the window's decor view as the search root.
 */
package com.lornelia.cloud.app.bindphone;

import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lornelia.cloud.R;
import com.lornelia.cloud.core.base.BaseAcitivity_ViewBinding;
import com.lornelia.gamestream.core.widget.DLTitleBar;

public class BindPhoneNumActivity_ViewBinding extends BaseAcitivity_ViewBinding {
    private BindPhoneNumActivity target;

    private View viewGetVerifyCode;
    private View viewOkBtn;

    @UiThread
    public BindPhoneNumActivity_ViewBinding(BindPhoneNumActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BindPhoneNumActivity_ViewBinding(final BindPhoneNumActivity target, View source) {
        // The parent binding runs first for the base activity's own fields.
        super(target, source);

        this.target = target;

        View view;
        // A missing id or a view of the wrong type throws, and the quoted field description is
        // used in the message.
        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", DLTitleBar.class);
        target.mTargetView = Utils.findRequiredViewAsType(source, R.id.bindphoneact_targetview, "field 'mTargetView'", ViewGroup.class);
        target.mEditPhoneNum = Utils.findRequiredViewAsType(source, R.id.bindPhoneAct_phoneNum, "field 'mEditPhoneNum'", EditText.class);
        view = Utils.findRequiredView(source, R.id.bindPhoneAct_getVerifyCode, "field 'mGetVerifyCode' and method 'getVerifyCodeClicked'");
        target.mGetVerifyCode = Utils.castView(view, R.id.bindPhoneAct_getVerifyCode, "field 'mGetVerifyCode'", TextView.class);
        viewGetVerifyCode = view;
        // The debouncing listener ignores rapid repeat clicks; the activity also applies its own
        // ClickThrottle check.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.getVerifyCodeClicked();
            }
        });
        target.mEditVerifyCode = Utils.findRequiredViewAsType(source, R.id.bindPhoneAct_verifyCode, "field 'mEditVerifyCode'", EditText.class);
        view = Utils.findRequiredView(source, R.id.bindPhoneAct_OkBtn, "field 'mBtnOk' and method 'okBtnClicked'");
        target.mBtnOk = Utils.castView(view, R.id.bindPhoneAct_OkBtn, "field 'mBtnOk'", Button.class);
        viewOkBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.okBtnClicked();
            }
        });
    }

    @Override
    public void unbind() {
        BindPhoneNumActivity target = this.target;
        // A second unbind throws, because target is cleared the first time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The activity's fields are nulled here, which is why focusVerifyCode checks its view for
        // null.
        target.mTitleBar = null;
        target.mTargetView = null;
        target.mEditPhoneNum = null;
        target.mGetVerifyCode = null;
        target.mEditVerifyCode = null;
        target.mBtnOk = null;

        // Removing the listeners means the views no longer reach the activity through the
        // anonymous click classes.
        viewGetVerifyCode.setOnClickListener(null);
        viewGetVerifyCode = null;
        viewOkBtn.setOnClickListener(null);
        viewOkBtn = null;

        super.unbind();
    }
}

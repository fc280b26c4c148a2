/*
 * Screen where the user types an activation code to turn on debug logging. initData wires the
 * button and creates the activation presenter, which registers itself through setPresenter. A
 * click with non-empty text calls activate, while an empty field shows a snackbar prompt. Entry
 * and exit use vertical slide animations. onDestroy detaches the presenter so that a pending
 * request is cancelled.
 */
package com.lornelia.cloud.app.debug;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;

import com.lornelia.base.widget.dlsnakbar.DLSnackbar;
import com.lornelia.cloud.R;
import com.lornelia.cloud.core.base.BaseAcitivity;

public class OpenDebugActivity extends BaseAcitivity implements View.OnClickListener,ActivationContract.ActivationView {

    @BindView(R.id.et_activation_code)
    EditText mEtActivationCode;
    @BindView(R.id.btn_open_debug)
    Button mBtnOpenDebug;

    private ActivationContract.ActivationPresenter presenter;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_open_debug;
    }

    @Override
    protected View getLoadingView() {
        return null;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Called before super.onCreate so the vertical enter animation is set for this activity's
        // entrance.
        overridePendingTransition(R.anim.anim_vertical_enter, R.anim.anim_vertical_pop_exit);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void finish() {
        super.finish();
        // Must come right after super.finish, because overridePendingTransition applies to the
        // transition that was just started.
        overridePendingTransition(R.anim.anim_vertical_pop_enter,R.anim.anim_vertical_exit);
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {

        mBtnOpenDebug.setOnClickListener(this);
        // The presenter is not stored here; its constructor calls setPresenter, which fills the
        // presenter field.
        new ActivationPresenterImpl(this).attachView();
    }

    public static void setupContent(Context context) {
        Intent intent = new Intent(context, OpenDebugActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onNetworkChanged(int from) {

    }

    @Override
    public void setPresenter(ActivationContract.ActivationPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // Cancels any outstanding activation request, so its callback cannot reach this
            // destroyed activity.
            presenter.detachView();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.equals(mBtnOpenDebug)) {
            // TextUtils.isEmpty only checks for zero length, so whitespace-only input still goes
            // to the presenter.
            if (!TextUtils.isEmpty(mEtActivationCode.getText())) {
                presenter.activate(mEtActivationCode.getText().toString());
            }else {
                DLSnackbar.make(getWindow().getDecorView(), v.getResources().getString(
                        R.string.please_enter_the_activation_code), -1)
                        .setPreDefinedStyle(2).show();
            }
        }
    }
}

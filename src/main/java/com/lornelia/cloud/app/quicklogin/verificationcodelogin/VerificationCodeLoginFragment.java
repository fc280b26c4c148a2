/*
 * Shows a phone-number entry screen in one of two modes, chosen by its creation arguments. In
 * login mode the checked number goes straight to the host listener. In the other mode a
 * VerificationCodePresenter sends a code first, and the number reaches the listener only after a
 * successful result. The presenter is created in onViewCreated, registers itself back through
 * setPresenter, and is detached in onDestroy. showInfo and clearMessages also show and hide the
 * loading overlay, which the presenter toggles around each request.
 */
package com.lornelia.cloud.app.quicklogin.verificationcodelogin;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lornelia.cloud.R;
import com.lornelia.cloud.core.Action;
import com.lornelia.cloud.core.Consumer;
import com.lornelia.cloud.core.base.BaseFragment;
import com.lornelia.cloud.core.common.component.device.DeviceUtil;
import com.lornelia.cloud.core.validate.ValidatorGroup;
import com.lornelia.cloud.core.validate.Validators;
import com.lornelia.cloud.wiget.view.QuickLoginView;

public class VerificationCodeLoginFragment extends BaseFragment implements View.OnClickListener, VerificationCodeLoginContract.View2 {
    /**
     * Bundle keys written by newInstance and read back in onViewCreated.
     */
    private static final String KEY_IS_LOGIN = "KEY_VERIFICATION_IS_LOGIN";
    private static final String KEY_PHONE_NUMBER = "KEY_VERIFICATION_PHONE_NUMBER";

    /**
     * Filled from the arguments in onViewCreated; without arguments it stays null and isLogin
     * stays false.
     */
    private String phoneNumber;
    private boolean isLogin;

    @BindView(R.id.frame_fragment_verification_code_loading)
    View mLoadingView;
    @BindView(R.id.ll_fragment_verification_code_back)
    LinearLayout mLlBack;
    @BindView(R.id.tv_reset_password)
    TextView mTvResetPassword;
    @BindView(R.id.iv_fragment_verification_code_logo)
    ImageView mIvLogo;
    @BindView(R.id.et_frag_verification_code_input_phone_number)
    EditText mEtInputPhoneNumber;
    @BindView(R.id.tv_frag_verification_code_send_verification_code)
    TextView mTvSendVerification;
    @BindView(R.id.quick_login_verification_code)
    QuickLoginView mQuickLoginView;

    private Listener listener;
    private VerificationCodeLoginContract.Presenter presenter;

    /**
     * Mode and prefill number travel in the arguments Bundle, which the framework keeps when it
     * recreates the fragment, rather than in constructor parameters.
     */
    public static VerificationCodeLoginFragment newInstance(boolean isLogin, String phoneNumber) {
        VerificationCodeLoginFragment mFragment = new VerificationCodeLoginFragment();
        Bundle mBundle = new Bundle();
        mBundle.putBoolean(KEY_IS_LOGIN, isLogin);
        mBundle.putString(KEY_PHONE_NUMBER, phoneNumber);
        mFragment.setArguments(mBundle);
        return mFragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View mContentView = inflater.inflate(R.layout.fragment_verification_code_login, container, false);
        ButterKnife.bind(this, mContentView);
        return mContentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            isLogin = getArguments().getBoolean(KEY_IS_LOGIN);
            phoneNumber = getArguments().getString(KEY_PHONE_NUMBER);
        }
        // Without arguments isLogin is false, so the fragment falls back to the non-login mode and
        // its next-step label.
        if (isLogin) {
            mTvSendVerification.setText(view.getContext().getString(R.string.verification_code_login_str));
        } else {
            mTvSendVerification.setText(view.getContext().getString(R.string.next_step));
        }
        // Prefills only a nonempty, all-digit value: "12345678901" is shown, while "+1 234" is
        // ignored. The cursor moves to the end so typing appends.
        if (!TextUtils.isEmpty(phoneNumber) && TextUtils.isDigitsOnly(phoneNumber)) {
            mEtInputPhoneNumber.setText(phoneNumber);
            mEtInputPhoneNumber.setSelection(mEtInputPhoneNumber.getText().length());
        }
        // Login mode shows the logo and hides the reset-password text and the back row; the other
        // mode does the reverse. INVISIBLE keeps the layout space, while GONE removes it.
        mTvResetPassword.setVisibility(isLogin ? View.INVISIBLE : View.VISIBLE);
        mIvLogo.setVisibility(isLogin ? View.VISIBLE : View.INVISIBLE);
        mTvSendVerification.setOnClickListener(this);
        mLlBack.setVisibility(isLogin ? View.GONE : View.VISIBLE);
        mLlBack.setOnClickListener(this);
        //半透明导航栏
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mLlBack.getLayoutParams();
        // The top margin is px60 when DeviceUtil reports a translucent bar and px30 otherwise, so
        // the back row clears the bar; the left margin is px15.
        int topMagin = DeviceUtil.hasTranslucentBar() ? mLlBack.getResources().getDimensionPixelSize(R.dimen.px60) : mLlBack.getResources().getDimensionPixelSize(R.dimen.px30);
        params.setMargins(mLlBack.getResources().getDimensionPixelSize(R.dimen.px15), topMagin, 0, 0);
        // 需要快速登录或登录后的使用的快速登录方式选择控件
        mQuickLoginView.setVisibility(isLogin ? View.VISIBLE : View.INVISIBLE);
        mQuickLoginView.setLoginOptionsVisible(false, true, true, true);

        // The quick-login listener comes from the host activity only when it implements
        // QuickLoginListener. In non-login mode null is set instead.
        if (isActive() && getActivity() instanceof QuickLoginView.QuickLoginListener) {
            mQuickLoginView.setOnQuickLoginListener(isLogin ? ((QuickLoginView.QuickLoginListener) getActivity()) : null);
        }
        // The presenter's constructor calls setPresenter on this fragment, so the presenter field
        // is set from here on; attachView is empty in VerificationCodePresenter.
        new VerificationCodePresenter(this).attachView();
    }

    @Override
    public void showInfo(String msg) {
        // The presenter calls showInfo("") before each request, so here an empty message just
        // brings up the loading overlay.
        super.showInfo(msg);
        mLoadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void clearMessages() {
        // The presenter calls this before onResult, so the overlay is hidden before the outcome is
        // handled.
        super.clearMessages();
        mLoadingView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // The back row is handed to the host; with no listener set the tap is ignored.
        if (v.equals(mLlBack)) {
            if (listener != null) listener.onBackClicked();
            return;
        }

        if (v.equals(mTvSendVerification)) sendVerificationCode(v);
    }

    /**
     * Both checks compare the input against a length of 11, one as a minimum and one as a maximum,
     * and share one message shown through showMessage(msg, 2, -1). The Action given to validate
     * holds the submit step.
     */
    private void sendVerificationCode(View view) {
        ValidatorGroup validatorGroup = new ValidatorGroup();
        validatorGroup.add(Validators.minLength(mEtInputPhoneNumber.getText(), 11,
                view.getContext().getString(R.string.input_phoneNum),
                new Consumer<String>() {
                    @Override
                    public void accept(String msg) {
                        showMessage(msg, 2, -1);
                    }
                }));
        validatorGroup.add(Validators.maxLength(mEtInputPhoneNumber.getText(), 11,
                view.getContext().getString(R.string.input_phoneNum),
                new Consumer<String>() {
                    @Override
                    public void accept(String msg) {
                        showMessage(msg, 2, -1);
                    }
                }));
        validatorGroup.validate(new Action() {
            @Override
            public void execute() {
                // With no listener nothing happens in either mode, not even the code request.
                if (listener != null) {
                    // Login mode passes the number with true at once. The other mode hides the
                    // keyboard and requests a code, and the listener gets the number with false
                    // later, in onResult.
                    if (isLogin) {
                        listener.onSubmit(mEtInputPhoneNumber.getText().toString(), true);
                    } else {
                        hideKeyboard();
                        presenter.sendCode(mEtInputPhoneNumber.getText().toString());
                    }
                }
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }


    @Override
    public void onResult(boolean success, String msg) {
        // On success the current input is forwarded with isLogin false. On failure the message is
        // shown in the same style as the validation errors.
        if (success) {
            listener.onSubmit(mEtInputPhoneNumber.getText().toString(), false);
        } else {
            showMessage(msg, 2, -1);
        }
    }

    @Override
    public boolean isActive() {
        // The presenter checks this before delivering a result, so nothing reaches a detached
        // fragment or a finishing activity.
        return isAdded() && getActivity() != null && !getActivity().isFinishing();
    }

    @Override
    public void setPresenter(VerificationCodeLoginContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a pending code request so its result is not delivered after destroy.
        presenter.detachView();
    }

    /**
     * Implemented by the host; onSubmit's boolean tells which mode produced the number.
     */
    public interface Listener {

        // 发送验证码
        void onSubmit(String phoneNumber, boolean isLogin);

        // 返回
        void onBackClicked();

    }

}

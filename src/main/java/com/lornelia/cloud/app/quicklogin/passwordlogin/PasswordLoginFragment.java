/*
 * Runs the password login screen: it prefills the account field from the arguments, toggles
 * password visibility, validates both fields, asks a LoginPresenter to log in and opens the home
 * page on success. onViewCreated creates the presenter, which passes itself to this view in its
 * constructor. startLogin shows a loading overlay through showInfo, and the presenter's result
 * callback hides it through clearMessages. The forgot-password tap is handed to an
 * OnForgetPasswordListener set from outside.
 */
package com.lornelia.cloud.app.quicklogin.passwordlogin;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lornelia.cloud.R;
import com.lornelia.cloud.app.home.HomePageActivity;
import com.lornelia.cloud.core.Action;
import com.lornelia.cloud.core.Consumer;
import com.lornelia.cloud.core.base.BaseFragment;
import com.lornelia.cloud.core.validate.ValidatorGroup;
import com.lornelia.cloud.core.validate.Validators;
import com.lornelia.cloud.wiget.view.QuickLoginView;

public class PasswordLoginFragment extends BaseFragment implements View.OnClickListener, PasswordLoginContract.View {
    /**
     * Same key string as the one-key screen, so a number stored by either factory is read the same
     * way.
     */
    private static final String ARG_PHONE_NUMBER = "KEY_PHONE_NUMBER";
    @BindView(R.id.quick_login_password)
    QuickLoginView mQuickLoginView;
    @BindView(R.id.toggle_btn_password)
    ToggleButton mToggleButtonSwitchPassword;
    @BindView(R.id.et_input_phone_number)
    EditText mEtPhoneNumber;
    @BindView(R.id.et_input_password)
    EditText mEtPassword;
    @BindView(R.id.tv_forget_password)
    TextView mTvForgetPassword;
    @BindView(R.id.tv_fragment_password_login)
    TextView mTvLogin;
    /**
     * Loading overlay: showInfo makes it visible and clearMessages hides it again.
     */
    @BindView(R.id.frame_password_login_loading)
    FrameLayout mLoadingView;

    private PasswordLoginContract.Presenter presenter;

    private OnForgetPasswordListener listener;

    public static PasswordLoginFragment newInstance(String phoneNumber) {
        PasswordLoginFragment f = new PasswordLoginFragment();
        Bundle b = new Bundle();
        b.putString(ARG_PHONE_NUMBER, phoneNumber);
        f.setArguments(b);
        return f;
    }

    /**
     * The presenter calls this before handling each result delivered while the view is active, so
     * the overlay goes away whatever the outcome.
     */
    @Override
    public void clearMessages() {
        super.clearMessages();
        mLoadingView.setVisibility(View.GONE);
    }

    @Override
    public void showInfo(String message) {
        super.showInfo(message);
        mLoadingView.setVisibility(View.VISIBLE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_password_login, container, false);

        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getArguments() != null) {
            String phoneNumber = getArguments().getString(ARG_PHONE_NUMBER);
            // Unlike the one-key screen, any non-empty value is accepted here, not only digits,
            // and the cursor is placed after the prefilled text.
            if (!TextUtils.isEmpty(phoneNumber)) {
                mEtPhoneNumber.setText(phoneNumber);
                mEtPhoneNumber.setSelection(mEtPhoneNumber.getText().length());
            }
        }

        mQuickLoginView.setLoginOptionsVisible(true, false, true, true);
        // isViewActive also requires that the activity is not finishing, so a closing activity
        // gets no listener.
        if (isViewActive() && getActivity() instanceof QuickLoginView.QuickLoginListener) {
            mQuickLoginView.setOnQuickLoginListener(((QuickLoginView.QuickLoginListener) getActivity()));
        }

        mTvForgetPassword.setOnClickListener(this);
        mTvLogin.setOnClickListener(this);

        mToggleButtonSwitchPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows the password as plain text; unchecked restores the masked text
                // type.
                if (isChecked) {
                    mEtPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    mEtPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
                            | InputType.TYPE_CLASS_TEXT);
                }
                mEtPassword.setSelection(mEtPassword.getText().length()); // 将光标移动到最后
            }
        });

        // The presenter hands itself to this view from its constructor via render; this line keeps
        // no reference of its own.
        new LoginPresenter(this).attachView();
        setUserVisibleHint(true);
    }

    @Override
    protected void onLazyLoad(boolean isVisibleToUser) {

    }

    @Override
    public void onClick(View view) {
        // With no listener set, a forgot-password tap does nothing.
        if (view.equals(mTvForgetPassword)) {// 忘记密码
            if (listener != null) {
                listener.onForgetPassword();
            }
        } else if (view.equals(mTvLogin)) { // 登录
            // 数据校验
            ValidatorGroup validatorGroup = new ValidatorGroup();
            String hint1 = view.getResources().getString(R.string.input_userName);
            String hint2 = view.getResources().getString(R.string.input_userPsw);

            // Each field gets its own hint resource, so the message shown names which of the two
            // fields failed.
            validatorGroup.add(Validators.minLength(mEtPhoneNumber.getText(), 1, hint1, new Consumer<String>() {
                @Override
                public void accept(String msg) {
                    showMessage(msg, 2, -1);
                }
            }));

            validatorGroup.add(Validators.minLength(mEtPassword.getText(), 1, hint2, new Consumer<String>() {
                @Override
                public void accept(String msg) {
                    showMessage(msg, 2, -1);

                }
            }));

            validatorGroup.validate(new Action() {
                @Override
                public void execute() {
                    // The action reads both fields when it runs and passes their current text on.
                    startLogin(mEtPhoneNumber.getText().toString(), mEtPassword.getText().toString());
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Relies on presenter having been set while the view was created; it is assigned only
        // through setPresenter.
        presenter.detachView();
    }

    /**
     * The overlay appears and the keyboard is hidden before the request starts; the overlay stays
     * until the presenter's callback calls clearMessages, which happens only while the view is
     * still active.
     */
    private void startLogin(String userName, String pwd) {
        showInfo("");
        hideKeyboard();
        presenter.login(userName, pwd);
    }

    /**
     * Holds a single listener; a later call replaces the earlier one.
     */
    public void setForgetPasswordListener(OnForgetPasswordListener listener) {
        this.listener = listener;
    }

    @Override
    public void onLoginResult(boolean success) {
        // On success the home page is started with FLAG_ACTIVITY_CLEAR_TOP and an extra marking
        // the arrival from login, and then the host activity finishes. A false result does nothing
        // here, because the presenter shows failures itself.
        if (getContext() != null && success) {
            getContext().startActivity(new Intent(getContext(), HomePageActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .putExtra("com.lornelia.cloud.activity.KEY_FROM_LOGIN_PAGE", true));
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    @Override
    public boolean isViewActive() {
        // Active means attached to an activity that is not finishing; the presenter checks this
        // before it touches the view.
        return isAdded() && getActivity() != null && !getActivity().isFinishing();
    }

    @Override
    public void setPresenter(PasswordLoginContract.Presenter presenter) {
        this.presenter = presenter;
    }

    public interface OnForgetPasswordListener {
        void onForgetPassword();
    }
}

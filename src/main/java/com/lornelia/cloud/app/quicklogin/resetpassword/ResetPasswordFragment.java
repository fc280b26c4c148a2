/*
 * Shows the password reset form for a phone number passed in its arguments, requests a
 * verification code as soon as the view is created, and hands the form to the presenter on submit.
 * It creates ResetPasswordPresenterImpl, which registers itself back through setPresenter. As
 * requests complete, the presenter calls onVerifyCodeSent, showMessage and onFinish, checking
 * isActive first. A successful code send starts a one-second Timer that locks the send button for
 * 60 seconds, and onFinish opens the home page once the reset and login succeed. showInfo shows
 * the loading overlay and clearMessages hides it.
 */
package com.lornelia.cloud.app.quicklogin.resetpassword;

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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lornelia.cloud.R;
import com.lornelia.cloud.app.home.HomePageActivity;
import com.lornelia.cloud.core.Action;
import com.lornelia.cloud.core.Consumer;
import com.lornelia.cloud.core.base.BaseFragment;
import com.lornelia.cloud.core.common.component.device.DeviceUtil;
import com.lornelia.cloud.core.validate.ValidatorGroup;
import com.lornelia.cloud.core.validate.Validators;

import java.util.Timer;
import java.util.TimerTask;

public class ResetPasswordFragment extends BaseFragment implements View.OnClickListener, ResetPasswordContract.ResetPasswordView {
    @BindView(R.id.frame_password_reset_loading)
    FrameLayout mLoadingView;
    @BindView(R.id.ll_fragment_reset_password_back)
    LinearLayout mLlback;
    @BindView(R.id.tv_fragment_reset_password_phone_number)
    TextView mTvPhoneNumber;
    @BindView(R.id.tv_fragment_reset_password_send_verification)
    TextView mTvSendVerification;
    @BindView(R.id.et_fragment_reset_password_verification)
    EditText mEtVerificationCode;
    @BindView(R.id.et_fragment_reset_password)
    EditText mEtResetPassword;
    @BindView(R.id.toggle_btn_reset_password_ask)
    ToggleButton mTbResetPassword;
    @BindView(R.id.tv_fragment_reset_finish)
    TextView mTvFinish;

    /**
     * Set by the host; the back row does nothing while it is null.
     */
    private OnBackListener backListener;
    private static final String PHONE_NUMBER_KEY = "KEY_PHONE_NUMBER";
    private String phoneNumber;
    private ResetPasswordContract.ResetPasswordPresenter presenter;
    /**
     * Seconds left before the send button is re-enabled; the Timer thread writes it and posted UI
     * runnables read it.
     */
    private int countdown = 60;
    private Timer timer;
    private TimerTask timerTask;

    /**
     * Stores the phone number in the arguments bundle so onViewCreated can read it back, also
     * after the fragment is recreated.
     */
    public static ResetPasswordFragment newInstance(String phoneNumber) {

        ResetPasswordFragment fragment = new ResetPasswordFragment();

        Bundle bundle = new Bundle();
        bundle.putString(PHONE_NUMBER_KEY, phoneNumber);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reset_password, container, false);
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getArguments() != null) {
            phoneNumber = getArguments().getString(PHONE_NUMBER_KEY);
        }

        // Masks only 11-character numbers, keeping the first three and last three characters:
        // 12345678901 becomes 123*****901. Other lengths leave the label as laid out.
        if (!TextUtils.isEmpty(phoneNumber) && phoneNumber.length() == 11) {
            mTvPhoneNumber.setText(String.format(view.getContext().getString(R.string.verify_phone_pre), phoneNumber.substring(0, 3) + "*****" + phoneNumber.substring(8)));
        }

        mTbResetPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mEtResetPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    mEtResetPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                // Puts the cursor back at the end of the text after the input type changes.
                mEtResetPassword.setSelection(mEtResetPassword.getText().length());
            }
        });

        mTvFinish.setOnClickListener(this);
        mLlback.setOnClickListener(this);
        // The params object is edited in place: left margin px15, and a top margin of px60 under a
        // translucent status bar or px30 otherwise.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mLlback.getLayoutParams();
        int marginTop;
        if (DeviceUtil.hasTranslucentBar()) {
            marginTop = mLlback.getResources().getDimensionPixelSize(R.dimen.px60);
        } else {
            marginTop = mLlback.getResources().getDimensionPixelSize(R.dimen.px30);
        }
        layoutParams.setMargins(mLlback.getResources().getDimensionPixelSize(R.dimen.px15), marginTop, 0, 0);
        mTvSendVerification.setOnClickListener(this);
        // The presenter constructor calls setPresenter, so presenter is already set when
        // sendVerificationCode runs on the next line; a code is requested on every view creation.
        new ResetPasswordPresenterImpl(this).attachView();
        presenter.sendVerificationCode(phoneNumber);

    }

    /**
     * The presenter calls this with an empty message before each request to show the loading
     * overlay.
     */
    @Override
    public void showInfo(String message) {
        super.showInfo(message);
        mLoadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void clearMessages() {
        super.clearMessages();
        mLoadingView.setVisibility(View.GONE);
    }

    /**
     * Cancels pending network calls through detachView and stops the countdown, so the Timer
     * thread no longer posts to the views.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.detachView();
        cancelTimers();
    }

    @Override
    public void onClick(View v) {
        if (v.equals(mTvFinish)) {
            submitForm();
        } else if (v.equals(mLlback)) {
            if (backListener != null) {
                backListener.onBack();
            }
        } else if (v.equals(mTvSendVerification)) {
            presenter.sendVerificationCode(phoneNumber);
        }
    }

    /**
     * Requires at least one character in both the code field and the password field, reporting
     * each failure with showMessage type 2. The Action passed to validate submits phone, password
     * and code in the contract's order.
     */
    private void submitForm() {
        ValidatorGroup vg = new ValidatorGroup();
        vg.add(Validators.minLength(mEtVerificationCode.getText(), 1, mEtResetPassword.getResources().getString(R.string.input_verifyCode), new Consumer<String>() {
            @Override
            public void accept(String message) {
                showMessage(message, 2, -1);
            }
        }));
        vg.add(Validators.minLength(mEtResetPassword.getText(), 1, mEtResetPassword.getResources().getString(R.string.input_userPsw), new Consumer<String>() {
            @Override
            public void accept(String message) {
                showMessage(message, 2, -1);
            }
        }));

        vg.validate(new Action() {
            @Override
            public void execute() {
                presenter.resetPassword(phoneNumber, mEtResetPassword.getText().toString(), mEtVerificationCode.getText().toString());
            }
        });


    }

    public void setBackListener(OnBackListener listener) {
        this.backListener = listener;
    }

    @Override
    public void setPresenter(ResetPasswordContract.ResetPasswordPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Ignored once the fragment is detached or its activity is finishing. On success the countdown
     * locks the send button; on failure the button is made clickable again so the user can retry.
     */
    @Override
    public void onVerifyCodeSent(boolean isSuccess, String message) {
        if (!isActive()) {
            return;
        }
        clearMessages();
        if (isSuccess) {
            startCountdown();
            showMessage(getString(R.string.verifyCode_send_success), 1, -1);
        } else {
            mTvSendVerification.setClickable(true);
            showMessage(message, 2, -1);
        }
    }

    @Override
    public boolean isActive() {
        return isAdded() && getActivity() != null && !getActivity().isFinishing();
    }

    @Override
    public void onFinish(boolean isOK) {
        clearMessages();

        // Only a successful result navigates; a failure just hides the overlay and leaves the form
        // open.
        if (isOK && getContext() != null) {
            Intent intent = new Intent(getContext(), HomePageActivity.class);//进入主页
            // The home page is started with CLEAR_TOP and a true boolean extra, then the hosting
            // activity is finished.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("com.lornelia.cloud.activity.KEY_FROM_"
                    + "LOGIN_PAGE", true);
            getContext().startActivity(intent);
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    public interface OnBackListener {
        public void onBack();
    }

    /**
     * Nulls both fields after cancelling, so a later startCountdown begins from a clean state and
     * calling this twice does nothing more.
     */
    private void cancelTimers() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    /**
     * Cancels any earlier countdown before scheduling a new one, so a second successful send
     * restarts from 60 instead of running two timers.
     */
    private void startCountdown() {

        mTvSendVerification.setClickable(false);
        countdown = 60;
        cancelTimers();
        timer = new Timer();
        timerTask = new TimerTask() {

            @Override
            public void run() {
                // The test uses the value before decrementing. The first tick at 0 ms sees 60 and
                // leaves 59 for the label, and the tick at 59 s leaves 0. The tick at 60 s sees 0,
                // stops the timer and restores the send label.
                if (countdown-- <= 0) {
                    timer.cancel();
                    timer = null;
                    timerTask.cancel();
                    timerTask = null;
                    // TimerTask runs on the Timer's own thread, so view changes are posted to the
                    // UI thread.
                    mTvSendVerification.post(new Runnable() {
                        @Override
                        public void run() {
                            mTvSendVerification.setClickable(true);
                            mTvSendVerification.setText(mTvSendVerification.getResources().getString(R.string.sendVerifyCode));
                        }
                    });
                } else {
                    mTvSendVerification.post(new Runnable() {
                        @Override
                        public void run() {
                            mTvSendVerification.setClickable(false);
                            mTvSendVerification.setText(countdown + mTvSendVerification.getResources().getString(R.string.second));
                        }
                    });
                }
            }
        };
        timer.schedule(timerTask, 0, 1000);
    }
}

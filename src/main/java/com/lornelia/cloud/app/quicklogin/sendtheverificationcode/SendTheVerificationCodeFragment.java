/*
 * Drives the verification-code step of quick login: it requests an SMS or voice code, collects the
 * code the user types, and either logs in with it or passes it to a host. When the page becomes
 * visible, onLazyLoad builds a presenter and reads the arguments. In login mode it requests a code
 * straight away; otherwise it only shows the tip. The presenter answers through the view
 * callbacks, which hide the loading overlay and start a 60-second resend countdown. Submitting in
 * login mode goes presenter → onOneKeyLoginResult → loginWithPassword → navigateToHome. verifyCode
 * is filled by the VerificationView listener, and the countdown fields are shared between the
 * timer thread and posted UI runnables.
 */
package com.lornelia.cloud.app.quicklogin.sendtheverificationcode;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.analysys.AnalysysAgent;
import com.lornelia.base.components.AppInfo;
import com.lornelia.cloud.R;
import com.lornelia.cloud.activity.WebViewActivity;
import com.lornelia.cloud.app.home.HomePageActivity;
import com.lornelia.cloud.core.base.BaseFragment;
import com.lornelia.cloud.core.common.component.verificationcode.VerificationView;
import com.lornelia.cloud.data.io.login.OneKeyLoginRes;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

public class SendTheVerificationCodeFragment extends BaseFragment implements
        View.OnClickListener, SendVerificationCodeContract.SendVerificationCodeView {
    /**
     * Argument keys, written by newInstance and read back only in onLazyLoad.
     */
    private static final String ARG_PHONE_NUMBER = "KEY_PHONE_NUMBER";
    private static final String ARG_IS_LOGIN = "KEY_IS_LOGIN";
    private static final String ARG_QQ_OR_WECHAT = "KEY_QQ_OR_WECHAT";
    @BindView(R.id.frame_fragment_send_the_verification_loading)
    FrameLayout mFrameLoading;
    @BindView(R.id.tv_fragment_send_the_verification_countdown)
    TextView mTvCountdown;
    @BindView(R.id.verification_view_fragment_send_the_verification)
    VerificationView mVerificationView;
    @BindView(R.id.tv_has_send_verification_code)
    TextView mTvSendVerificationCodeTip;
    private Timer countdownTimer;
    private TimerTask countdownTask;
    /**
     * Seconds left before resend is offered again; reset by startCountdown and decremented on the
     * Timer's background thread.
     */
    private int countdownSeconds = 60;
    @BindView(R.id.ll_fragment_send_the_verification_code_back)
    LinearLayout mLlSendTheVerificationCodeBack;
    @BindView(R.id.ll_fragment_send_the_verification_send_verification)
    LinearLayout mLlSendVerificationCode;
    @BindView(R.id.ll_fragment_send_the_verification_send_voice_verification)
    LinearLayout mLlSendVoiceVerificationCode;
    @BindView(R.id.tv_contact_customer_service)
    TextView mTvContactCustomerService;
    @BindView(R.id.tv_frag_verification_code_finish)
    TextView mTvFinish;
    /**
     * Holds a code only after VerificationView reports it complete; any edit empties it, so
     * submitVerificationCode never sees a partial code.
     */
    private String verifyCode;
    private String phoneNumber;
    private boolean isLogin;
    private String qqOrWechat;
    /**
     * Assigned through setPresenter when the presenter built in onLazyLoad registers itself; null
     * until then.
     */
    private SendVerificationCodeContract.SendVerificationCodePresenter presenter;
    private OnCodeSentListener listener;

    /**
     * Arguments are stored in the Bundle so they survive fragment recreation; qqOrWechat may be
     * null and is turned into an empty string later.
     */
    public static SendTheVerificationCodeFragment newInstance(String mobile,
                                                              boolean isLogin, String qqOrWechat) {
        SendTheVerificationCodeFragment fragment =
                new SendTheVerificationCodeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PHONE_NUMBER, mobile);
        args.putBoolean(ARG_IS_LOGIN, isLogin);
        args.putString(ARG_QQ_OR_WECHAT, qqOrWechat);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_send_the_verification_code,
                container, false);
        ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mLlSendTheVerificationCodeBack
                .setOnClickListener(this);
        mTvContactCustomerService.setOnClickListener(this);
        mTvFinish.setOnClickListener(this);
        mLlSendVerificationCode.setOnClickListener(this);
        mLlSendVoiceVerificationCode.setOnClickListener(this);
        // A change after completion clears verifyCode, so Finish rejects an edited code until it
        // is complete again.
        mVerificationView.setOnVerificationListener(new VerificationView.VerificationListener() {
            @Override
            public void onCodeCompleted(String code) {
                verifyCode = code;
            }

            @Override
            public void onCodeChanged() {
                verifyCode = "";
            }
        });
        // Marks the fragment as visible to the user; onLazyLoad acts only on a visible call.
        setUserVisibleHint(true);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    // Reads the arguments and requests a code once the page becomes visible
    @Override
    protected void onLazyLoad(boolean isVisibleToUser) {
        // Runs on each visible transition, so each one constructs a new presenter.
        super.onLazyLoad(isVisibleToUser);
        if (isVisibleToUser) {
            // The constructor passes the presenter to this view through render; nothing here keeps
            // the instance directly.
            new SendVerificationCodePresenterImpl(this);
            if (getArguments() != null) {
                phoneNumber = getArguments().getString(ARG_PHONE_NUMBER);
                isLogin = getArguments().getBoolean(ARG_IS_LOGIN);
                qqOrWechat = getArguments().getString(ARG_QQ_OR_WECHAT);
                // An empty or null value becomes "" so the presenter always receives a non-null
                // extra argument.
                if (TextUtils.isEmpty(qqOrWechat)) {
                    qqOrWechat = "";
                }
            }
            // Login mode requests an SMS code immediately. The other mode assumes a code was
            // already sent and only shows the tip.
            if (isLogin) {
                sendVerificationCode(false);
            } else {
                // Takes the last four characters, so phoneNumber must have at least four; for
                // example "12345678901" gives "8901".
                String head = phoneNumber.substring(phoneNumber.length() - 4, phoneNumber.length());
                mTvSendVerificationCodeTip.setText(String.format(mVerificationView.getResources()
                        .getString(R.string.has_send_verification_code_tip), head));
            }
        }
    }

    /**
     * Hides the tip and shows the loading overlay until one of the result callbacks hides it
     * again.
     */
    private void sendVerificationCode(boolean isVoice) {
        presenter.sendVerificationCode(isLogin, isVoice, phoneNumber, qqOrWechat);
        mTvSendVerificationCodeTip.setVisibility(View.INVISIBLE);
        mFrameLoading.setVisibility(View.VISIBLE);
    }

    public void setListener(OnCodeSentListener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing when no listener is set; the host decides where back leads based on isLogin.
     */
    private void handleBack() {
        // 执行返回操作
        if (listener != null) {
            hideKeyboard();
            listener.onBack(isLogin);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.equals(mLlSendTheVerificationCodeBack)) {
            handleBack();
        } else if (v.equals(mTvFinish)) {
            submitVerificationCode();
        } else if (v.equals(mLlSendVerificationCode)) {
            sendVerificationCode(false);
        } else if (v.equals(mLlSendVoiceVerificationCode)) {
            sendVerificationCode(true);
        } else if (v.equals(mTvContactCustomerService)) {
            contactCustomerService();
        }
    }

    private void contactCustomerService() {
        // Skips the action when the fragment is detached or its activity is finishing, because
        // getString and starting an activity need a live context.
        if (getContext() != null && isActive()) {
            hideKeyboard();
            MobclickAgent.onEvent(getContext(), "KF_yzm");
            AnalysysAgent.track(AppInfo.getContext(), "verification_code_page_customer_service");
            WebViewActivity.start(getContext(), getString(R.string.service_center),
                    "https://service-center.example/kchat/");
        }
    }

    /**
     * Clears both references so that startCountdown can call this repeatedly and onDestroy can
     * call it even when no countdown ran.
     */
    private void cancelCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        if (countdownTask != null) {
            countdownTask.cancel();
            countdownTask = null;
        }
    }

    private void startCountdown() {
        mLlSendVerificationCode.setVisibility(View.GONE);
        mLlSendVoiceVerificationCode.setVisibility(View.GONE);
        mTvCountdown.setVisibility(View.VISIBLE);
        countdownSeconds = 60;
        // Cancels any previous timer first, so a second successful send does not leave two tasks
        // decrementing the same counter.
        cancelCountdown();
        countdownTimer = new Timer();
        countdownTask = new TimerTask() {
            @Override
            public void run() {
                // The check reads the counter before decrementing it. The first tick runs at once
                // (60 → 59) and later ticks come every second; the tick that reads 0 stops the
                // timer and shows the resend buttons again, about 60 seconds after the start.
                if (countdownSeconds-- <= 0) {
                    cancelCountdown();
                    // TimerTask runs off the main thread, so every view change is posted to the UI
                    // thread.
                    mTvCountdown.post(new Runnable() {
                        @Override
                        public void run() {
                            mLlSendVerificationCode.setVisibility(View.VISIBLE);
                            mLlSendVoiceVerificationCode.setVisibility(View.VISIBLE);
                            mTvCountdown.setVisibility(View.GONE);
                        }
                    });
                } else {
                    mTvCountdown.post(new Runnable() {
                        @Override
                        public void run() {
                            // The counter is read when the runnable runs, not when it was posted,
                            // so the text shows the latest value.
                            mTvCountdown.setText(countdownSeconds +
                                    mTvCountdown.getResources()
                                            .getString(R.string.second));
                        }
                    });
                }
            }
        };
        countdownTimer.schedule(countdownTask, 0, 1000);
    }

    private void submitVerificationCode() {
        // Only a code of exactly five characters is accepted; null, empty or partial input shows a
        // hint and stops.
        if (verifyCode == null || verifyCode.length() != 5) {
            showMessage(mVerificationView.getResources()
                    .getString(R.string.input_verifyCode), 2, -1);
            return;
        }
        if (isLogin) {
            // The overlay stays visible until onOneKeyLoginResult hides it.
            mFrameLoading.setVisibility(View.VISIBLE);
            presenter.loginWithVerifyCode(phoneNumber, verifyCode);
        } else {
            if (listener != null) {
                hideKeyboard();
                listener.onVerifyCode(phoneNumber, verifyCode);
            }
        }
    }

    @Override
    public void setPresenter(SendVerificationCodeContract.SendVerificationCodePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSendCodeResult(boolean success, String result) {
        // The overlay is hidden on both outcomes; on failure, result is shown as the error text.
        mFrameLoading.setVisibility(View.GONE);
        if (success) {
            // On success the old input is cleared, the countdown starts, and the tip is refreshed
            // with the last four digits and made visible.
            mVerificationView.clearCode();
            startCountdown();
            String head = phoneNumber.substring(phoneNumber.length() - 4, phoneNumber.length());
            mTvSendVerificationCodeTip.setText(String.format(mVerificationView.getResources()
                    .getString(R.string.has_send_verification_code_tip), head));
            showMessage(getString(R.string.verifyCode_send_success), 1,
                    -1);
            mTvSendVerificationCodeTip.setVisibility(View.VISIBLE);
        } else {
            showMessage(result, 2, -1);
        }
    }

    /**
     * Mirrors onSendCodeResult for the voice channel.
     */
    @Override
    public void onVoiceCodeResult(boolean success, String result) {
        mFrameLoading.setVisibility(View.GONE);
        if (success) {
            mVerificationView.clearCode();
            startCountdown();
            String head = phoneNumber.substring(phoneNumber.length() - 4, phoneNumber.length());
            mTvSendVerificationCodeTip.setText(String.format(mVerificationView.getResources()
                    .getString(R.string.has_send_verification_code_tip), head));
            showMessage(getString(R.string.verifyCode_send_success), 1,
                    -1);
            mTvSendVerificationCodeTip.setVisibility(View.VISIBLE);
        } else {
            showMessage(result, 2, -1);
        }
    }

    @Override
    public void onOneKeyLoginResult(boolean success, OneKeyLoginRes res, String hint) {
        mFrameLoading.setVisibility(View.GONE);
        if (success) {
            // res is non-null here, because the presenter passes null only together with success
            // false.
            if (res.isSuccess()) {
                // Code 10000 with a mobile and a pwd starts a second login through
                // loginWithPassword, which reports back through navigateToHome. Any other code
                // shows the server message, or a generic error when it is empty.
                if (res.getCode() == 10000) {
                    if (res.getData() != null && !TextUtils.isEmpty(res.getData().getMobile())
                            && !TextUtils.isEmpty(res.getData().getPwd())) {
                        presenter.loginWithPassword(
                                res.getData().getMobile(), res.getData().getPwd());
                        return;
                    } else {
                        showMessage(mFrameLoading.getResources()
                                .getString(R.string.server_err), 2, -1);
                        return;
                    }
                }
                if (TextUtils.isEmpty(res.getMsg())) {
                    showMessage(mFrameLoading.getResources()
                            .getString(R.string.server_err), 2, -1);
                } else {
                    showMessage(res.getMsg(), 2, -1);
                }
                return;
            }
            if (TextUtils.isEmpty(res.getMsg())) {
                showMessage(mFrameLoading.getResources()
                        .getString(R.string.server_err), 2, -1);
            } else {
                showMessage(res.getMsg(), 2, -1);
            }

        } else {
            showMessage(hint, 2, -1);
        }
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP and the extra open the home page as coming from login; the hosting
     * activity is then finished so back does not return here.
     */
    @Override
    public void navigateToHome(boolean success) {
        if (success) {
            hideKeyboard2();
            mFrameLoading.getContext().startActivity(new Intent(getContext(),
                    HomePageActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .putExtra("com.lornelia.cloud.activity.KEY_FROM_LOGIN_PAGE", true));
            if (this.getActivity() != null) {
                this.getActivity().finish();
            }
        }
    }

    /**
     * Uses the verification view's window token, because that view is the one holding keyboard
     * focus.
     */
    private void hideKeyboard2() {
        InputMethodManager inputManager = (InputMethodManager) mFrameLoading.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            inputManager.hideSoftInputFromWindow(mVerificationView.getWindowToken(), 0);
        }
    }

    /**
     * The presenter checks this before touching the UI from asynchronous callbacks.
     */
    @Override
    public boolean isActive() {
        return isAdded() && getActivity() != null && !getActivity().isFinishing();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the presenter's pending network calls, then stops the countdown thread so it no
        // longer posts to destroyed views.
        presenter.detachView();
        cancelCountdown();
    }


    /**
     * Host callbacks: onVerifyCode receives the code in the non-login mode, and onBack receives
     * the mode so the host can choose where back leads.
     */
    public interface OnCodeSentListener {
        void onVerifyCode(String mobile, String verifyCode);

        void onBack(boolean isLogin);
    }
}

/*
 * Screen that either binds a phone number or changes an existing one in two stages. An
 * 11-character number in the intent starts it in change mode, where the old number is verified
 * first. After that, the presenter calls showVerifyResult to flip bindingNew and let the user
 * enter a new number. Both buttons run checkPrerequisites. The captcha dialog leads to the SMS
 * code request, and the presenter drives the 60-second resend countdown through startCountdown and
 * stopCountdown.
 */
package com.lornelia.cloud.app.bindphone;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lornelia.base.widget.dlsnakbar.DLSnackbar;
import com.lornelia.cloud.R;
import com.lornelia.cloud.core.base.BaseAcitivity;
import com.lornelia.gamestream.core.widget.DLTitleBar;
import com.lornelia.cloud.util.ClickThrottle;
import com.lornelia.cloud.wiget.dialog.VerificationDialog;
import com.fennevia.util.NetworkUtils;

import java.util.Timer;
import java.util.TimerTask;

public class BindPhoneNumActivity extends BaseAcitivity implements BindPhoneContract.BindPhoneView {
    /**
     * The caller puts the existing number under this key; an absent value or one that is not 11
     * characters opens the screen in bind mode.
     */
    public static final String PHONE_NUMBER_KEY = "ccom.lornelia.cloud.app.bindphone.BindphoneNumActivity.PHONE_NUMBER_KEY";   // 传递手机号码的key

    private static final int COUNTDOWN_SECONDS = 60;   // 重新获取验证码的读秒时间

    @BindView(R.id.title_bar)
    DLTitleBar mTitleBar;
    @BindView(R.id.bindphoneact_targetview)
    ViewGroup mTargetView;

    @BindView(R.id.bindPhoneAct_phoneNum)
    EditText mEditPhoneNum;
    @BindView(R.id.bindPhoneAct_getVerifyCode)
    TextView mGetVerifyCode;
    @BindView(R.id.bindPhoneAct_verifyCode)
    EditText mEditVerifyCode;
    @BindView(R.id.bindPhoneAct_OkBtn)
    Button mBtnOk;

    private VerificationDialog captchaDialog;

    private BindPhoneContract.BindPhonePresenter presenter;

    private Timer timer;
    private TimerTask timerTask;
    /**
     * Seconds left on the resend label. It is decremented on the UI thread once per timer tick and
     * reset to COUNTDOWN_SECONDS by each startCountdown call.
     */
    private int countdown;    // 读秒数

    /**
     * Unmasked number from the intent, used in change mode because the text field holds only a
     * masked copy.
     */
    private String phoneNum;
    /**
     * Set by showVerifyResult; checkPrerequisites rejects a new number equal to it.
     */
    private String boundPhone; // 已绑定手机号

    /**
     * Starts from the intent and is flipped by showVerifyResult. It decides which number is sent
     * and which request purpose the presenter uses.
     */
    private boolean bindingNew;   // 判断是否绑定新手机号码

    @Override
    public void onNetworkChanged(int state) {
    }

    @Override
    protected View getLoadingView() {
        return mTargetView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_phonenum;
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        // The presenter's constructor calls setPresenter on this activity, so presenter is set
        // before attachView builds the APIs, loading dialog and callbacks.
        new BindPhonePresenterImpl(this).attachView();
        phoneNum = getIntent().getStringExtra(BindPhoneNumActivity.PHONE_NUMBER_KEY);
        if (!TextUtils.isEmpty(phoneNum) && phoneNum.length() == 11) {
            // Keeps the first three and last three characters, e.g. 13812345678 becomes
            // 138****678; the real value stays in phoneNum.
            String maskedPhone = phoneNum.substring(0, 3) + "****" + phoneNum.substring(8);
            mEditPhoneNum.setText(maskedPhone);
            mEditPhoneNum.setEnabled(false);
            mBtnOk.setText(getString(R.string.next_step));
            mTitleBar.setTitle(getString(R.string.modifyPhone));
            bindingNew = false;
        } else {
            mEditPhoneNum.setEnabled(true);
            mBtnOk.setText(getString(R.string.ok));
            mTitleBar.setTitle(getString(R.string.bindPhone));
            bindingNew = true;
        }
        mGetVerifyCode.setClickable(true);
        mGetVerifyCode.setTextColor(getResources().getColor(R.color.black));
    }

    @Override
    public void setPresenter(BindPhoneContract.BindPhonePresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * 获取验证码
     */
    @OnClick(R.id.bindPhoneAct_getVerifyCode)
    public void getVerifyCodeClicked() {
        // During a countdown the label reads like "42" plus the seconds suffix, so the equality
        // check fails and taps are ignored until stopCountdown restores the text.
        if (ClickThrottle.isRapidTap() || !(mGetVerifyCode.getText().equals(getString(R.string.getVerifyCode)))) {
            return;
        }
        if (checkPrerequisites()) {
            // The dialog and its callback are built once and reused. The callback reads bindingNew
            // when verification finishes, so it follows a later switch to bind mode.
            if (captchaDialog == null) {
                captchaDialog = new VerificationDialog(this);
                captchaDialog.setVerifyCallback(new VerificationDialog.VerifyCallback() {
                    @Override
                    public void onVerifyResult(boolean result, String captcha) {
                        if (result) {
                            String phone;
                            if (!bindingNew) {
                                phone = phoneNum;
                            } else {
                                phone = mEditPhoneNum.getText().toString();
                            }
                            // Only a passed captcha triggers the SMS code request, and the captcha
                            // text is sent along with it.
                            presenter.sendVerifyCode(phone, captcha, bindingNew);
                        }
                    }
                });
            }
            // Each tap reloads the image captcha for the number currently in use.
            if (!bindingNew) {
                captchaDialog.loadImageCode(phoneNum);
            } else {
                captchaDialog.loadImageCode(mEditPhoneNum.getText().toString());
            }
        }
    }

    /**
     * 提交电话号码及验证码
     */
    @OnClick(R.id.bindPhoneAct_OkBtn)
    public void okBtnClicked() {
        if (ClickThrottle.isRapidTap()) {
            return;
        }
        if (checkPrerequisites()) {
            String phone;
            if (!bindingNew) {
                phone = phoneNum;
            } else {
                phone = mEditPhoneNum.getText().toString();
            }
            presenter.submitPhone(phone, mEditVerifyCode.getText().toString(), bindingNew);
        }
    }

    /**
     * Shared guard for both buttons. It checks the network first, then for an 11-character number,
     * then, in bind mode only, that the number differs from the one already bound. Each failure
     * shows a level 2 snackbar and returns false.
     */
    private boolean checkPrerequisites() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showSnackbar(getString(R.string.no_net), 2, -1);
            return false;
        }
        String phoneNumber;
        if (!bindingNew) {
            phoneNumber = phoneNum;
        } else {
            phoneNumber = mEditPhoneNum.getText().toString();
        }
        if (TextUtils.isEmpty(phoneNumber) || phoneNumber.length() != 11) {
            showSnackbar(getString(R.string.input_phoneNum), 2, -1);
            return false;
        } else if (bindingNew && phoneNumber.equals(boundPhone)) {
            showSnackbar(getString(R.string.input_bind_phoneNum_same), 2, -1);
            return false;
        } else {
            return true;
        }
    }

    /**
     * 验证码按钮的读秒功能
     */
    @Override
    public void startCountdown() {

        // The count is reset before the early return, so calling this while a countdown runs
        // restarts it from 60 without scheduling a second task.
        countdown = BindPhoneNumActivity.COUNTDOWN_SECONDS;
        if (timerTask != null) {
            return;
        }

        if (timer == null) {
            timer = new Timer();
        }
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // Timer ticks run on the timer's background thread; view updates and the
                    // countdown field are handled on the UI thread.
                    BindPhoneNumActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Trace: the first tick shows 60 and leaves 59. After the tick that
                            // shows 1 the count is 0, and the next tick, about 60 seconds after
                            // start, calls stopCountdown.
                            if (countdown <= 0) {
                                stopCountdown();
                            } else {
                                mGetVerifyCode.setText(countdown + BindPhoneNumActivity.this.getString(R.string.second));
                                mGetVerifyCode.setTextColor(BindPhoneNumActivity.this.getResources().getColor(R.color.gray_text));
                                mGetVerifyCode.setClickable(false);
                                countdown--;
                            }
                        }
                    });
                }
            };
        }
        // Zero delay shows the first value at once, then one tick runs every 1000 ms. A cancelled
        // Timer cannot be scheduled again, so stopCountdown drops both objects and a fresh Timer
        // is created here.
        timer.schedule(timerTask, 0, 1000);
    }

    @Override
    public void stopCountdown() {
        // Restoring exactly the getVerifyCode text is what lets getVerifyCodeClicked accept taps
        // again, since it compares against this string.
        mGetVerifyCode.setText(getString(R.string.getVerifyCode));
        mGetVerifyCode.setTextColor(getResources().getColor(R.color.black));
        mGetVerifyCode.setClickable(true);
        if (timerTask != null) {
            timerTask.cancel();
        }
        if (timer != null) {
            timer.cancel();
        }
        // Nulling both lets the next startCountdown get past its timerTask check and build new
        // objects.
        timer = null;
        timerTask = null;
    }

    @Override
    public void focusVerifyCode() {
        // The null check covers calls that arrive after unbind has cleared the view fields.
        if (mEditVerifyCode != null) {
            mEditVerifyCode.requestFocus();
        }
    }

    @Override
    public void showVerifyResult(boolean bindNew, String oldPhone) {
        // Stored in both branches, so checkPrerequisites can later reject binding the same number
        // again.
        boundPhone = oldPhone;
        stopCountdown();
        // True once the old number is verified: the screen resets into bind mode with empty
        // fields. False keeps the change flow on its first step.
        if (bindNew) {
            bindingNew = true;
            mEditPhoneNum.getText().clear();
            mEditPhoneNum.setHint(getString(R.string.hint_new_phone_number));
            mEditPhoneNum.setEnabled(true);
            mEditPhoneNum.requestFocus();
            mEditVerifyCode.getText().clear();
            mEditVerifyCode.setHint(getString(R.string.input_verifyCode));
            mBtnOk.setText(getString(R.string.ok));
            mTitleBar.setTitle(getString(R.string.bindPhone));
        } else {
            bindingNew = false;
            mBtnOk.setText(getString(R.string.next_step));
            mTitleBar.setTitle(getString(R.string.modifyPhone));
        }
    }

    @Override
    public void showSnackbar(String content, int level, int length) {
        DLSnackbar.make(getWindow().getDecorView(), content, length)
                .setPreDefinedStyle(level)
                .show();
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer first stops ticks from posting UI updates to a destroyed activity;
        // detaching the presenter then cancels pending requests.
        stopCountdown();
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
    }
}

/*
 * Drives the change-password screen: it shows the phone number from the launching Intent masked
 * and locked, and hands clicks to a ChangePwdPresenter that it builds and attaches in initData.
 * The get-code button opens a VerificationDialog, and only when that dialog succeeds does the
 * presenter send the SMS code and call startCountdown. startCountdown relabels the button each
 * second until resetVerifyCodeButton restores it. The OK button passes phone, code and both
 * passwords to the presenter, which validates them and finishes the screen on success. onDestroy
 * stops the timer and detaches the presenter.
 */
package com.lornelia.cloud.app.changepwd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lornelia.base.widget.dlsnakbar.DLSnackbar;
import com.lornelia.cloud.R;
import com.lornelia.cloud.core.base.BaseAcitivity;
import com.lornelia.cloud.util.ClickThrottle;
import com.lornelia.cloud.wiget.dialog.VerificationDialog;
import com.lornelia.cloud.wiget.view.PwdToggle;
import com.fennevia.util.NetworkUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 修改密码
 */

public class ChangePwdActivity extends BaseAcitivity implements ChangePwdContract.View2 {
    @BindView(R.id.changePwdAct_target_view)
    LinearLayout mTargetView;   //根布局
    @BindView(R.id.changePwdAct_phoneNum)
    EditText mEditPhoneNum;     //手机号输入框
    @BindView(R.id.changePwdAct_getVerifyCode)
    TextView mGetVerifyCode;    //验证码按钮
    @BindView(R.id.changePwdAct_verifyCode)
    EditText mEditVerifyCode;   //验证码输入框
    @BindView(R.id.changePwdAct_newPsw)
    PwdToggle mToggleNewPwd;    //新密码输入框
    @BindView(R.id.changePwdAct_newPsw_repeat)
    PwdToggle mToggleNewPwdRepeat;  //重复新密码输入框

    /**
     * Created on the first get-code click and reused afterwards; its callback reads the phoneNum
     * field at the moment it fires, not when it was created.
     */
    private VerificationDialog verifyCodeDialog;    //验证码弹窗
    /**
     * Timer and task are non-null only while a countdown runs; resetVerifyCodeButton cancels and
     * nulls both, because a cancelled Timer or TimerTask cannot be scheduled again.
     */
    private Timer timer;    //发送验证码后倒计时定时器
    private TimerTask timerTask;    //定时器任务
    private int countdown;  //倒计时时间
    private static final int COUNTDOWN_SECONDS = 60; //倒计时时长（共60s）
    private ChangePwdContract.Presenter presenter;
    /**
     * The unmasked number sent to the presenter: the Intent value, or the typed text when the
     * input field is still enabled.
     */
    private String phoneNum;

    public static void start(Activity from, String title, String phoneNum) {
        Intent intent = new Intent(from, ChangePwdActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("phoneNum", phoneNum);
        from.startActivity(intent);
    }

    /**
     * Same extras as start, but the caller then receives result code 21 with a password extra,
     * which the presenter sets after a successful reset.
     */
    public static void startForResult(Activity from, String title, String phoneNum, int requestCode) {
        Intent intent = new Intent(from, ChangePwdActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("phoneNum", phoneNum);
        from.startActivityForResult(intent, requestCode);
    }

    @Override
    protected View getLoadingView() {
        return mTargetView;
    }

    @Override
    public void onNetworkChanged(int visibility) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_password;
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        // The presenter constructor calls setPresenter on this view, and attachView creates the
        // API object and callbacks, so both must run before any click reaches the presenter.
        new ChangePwdPresenter(this).attachView();
        //获取手机号
        Intent intent = getIntent();
        phoneNum = intent.getStringExtra("phoneNum");
        // Only an 11-character number is masked and locked: 12345678901 shows as 123*****901
        // (first three, five stars, then the last three from index 8); any other value leaves the
        // field editable for the user to type into.
        if (!TextUtils.isEmpty(phoneNum) && phoneNum.length() == 11) {
            String phone = phoneNum.substring(0, 3) + "*****" + phoneNum.substring(8);
            mEditPhoneNum.setText(phone);
            mEditPhoneNum.setEnabled(false);
            mEditPhoneNum.setClickable(false);
        }

        mGetVerifyCode.setClickable(true);
        //密码输入框
        mToggleNewPwd.setHint(getString(R.string.newPsw));
        mToggleNewPwdRepeat.setHint(getString(R.string.newPsw1));
        //密码切换按钮样式
        mToggleNewPwd.setToggleBackground(R.drawable.selector_pwd_toggle_black);
        mToggleNewPwdRepeat.setToggleBackground(R.drawable.selector_pwd_toggle_black);

        countdown = COUNTDOWN_SECONDS;
    }

    @Override
    public void setPresenter(ChangePwdContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * method desc：获取验证码
     */
    @OnClick(R.id.changePwdAct_getVerifyCode)
    public void getVerifyCodeClicked() {
        // While a countdown runs, the label shows seconds instead of the get-code string, so this
        // text check blocks new requests until the button is reset.
        if (ClickThrottle.isRapidTap() ||
                !mGetVerifyCode.getText().equals(getString(R.string.getVerifyCode))) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showMessage(getString(R.string.no_net), 2, -1);
            return;
        }

        // A disabled field holds the masked text, so phoneNum keeps the Intent value in that case.
        if (mEditPhoneNum.isEnabled()) {
            phoneNum = mEditPhoneNum.getText().toString();
        }
        if (verifyCodeDialog == null) {
            verifyCodeDialog = new VerificationDialog(this);
            verifyCodeDialog.setVerifyCallback(new VerificationDialog.VerifyCallback() {
                @Override
                public void onVerifyResult(boolean AuthCodeIsOk, String verifUrl) {
                    if (AuthCodeIsOk) {
                        presenter.sendVerifyCode(phoneNum, verifUrl);
                    }
                }
            });
        }
        verifyCodeDialog.loadImageCode(phoneNum);
    }

    /**
     * method desc：确定改变密码
     */
    @OnClick(R.id.changePwdAct_OkBtn)
    public void okBtnClicked() {
        if (ClickThrottle.isRapidTap()) {
            return;
        }
        if (mEditPhoneNum.isEnabled()) {
            phoneNum = mEditPhoneNum.getText().toString();
        }
        // Keys mobile, yzm, pwd and pwd2 are the ones ChangePwdPresenter.resetPassword reads; all
        // validation happens there.
        Map<String, String> map = new HashMap<>(4);
        map.put("mobile", phoneNum);
        map.put("yzm", mEditVerifyCode.getText().toString());
        map.put("pwd", mToggleNewPwd.getInputPsw());
        map.put("pwd2", mToggleNewPwdRepeat.getInputPsw());
        presenter.resetPassword(map);
    }

    /**
     * method desc：开始验证码按钮倒计时
     */
    @Override
    public void startCountdown() {
        // Resetting before the early return means a call during a running countdown restarts it
        // from 60 without scheduling a second task.
        countdown = COUNTDOWN_SECONDS;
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
                    // Timer ticks run on the Timer's own thread, so the view changes and the
                    // decrement are posted to the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (countdown <= 0) {
                                resetVerifyCodeButton();
                                return;
                            }
                            mGetVerifyCode.setText(countdown + getString(R.string.second));
                            mGetVerifyCode.setTextColor(getResources().getColor(R.color.gray_text));
                            mGetVerifyCode.setClickable(false);
                            countdown--;
                        }
                    });
                }
            };
        }
        // The first tick runs at once, then every 1000 ms: ticks show 60 down to 1, and the tick
        // after countdown reaches 0, about 60 s in, resets the button and cancels the timer.
        timer.schedule(timerTask, 0, 1000);
    }

    /**
     * method desc：复位验证码按钮状态（可点击+正常颜色+显示文字）
     */
    @Override
    public void resetVerifyCodeButton() {
        mGetVerifyCode.setText(getString(R.string.getVerifyCode));
        mGetVerifyCode.setTextColor(getResources().getColor(R.color.black));
        mGetVerifyCode.setClickable(true);
        if (timerTask != null) {
            timerTask.cancel();
        }
        if (timer != null) {
            timer.cancel();
        }
        timerTask = null;
        timer = null;
    }


    @Override
    public void showMessage(String msg, int type, int duration) {
        // Callers pass type 1 for success text and 2 for errors, and every call here uses duration
        // -1.
        DLSnackbar.make(getWindow().getDecorView(), msg, duration).setPreDefinedStyle(type).show();
    }

    //界面销毁时
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so no more ticks post UI updates for a destroyed screen; detaching
        // the presenter then cancels its pending requests.
        resetVerifyCodeButton();
        if (null != presenter) {
            presenter.detachView();
        }
    }
}

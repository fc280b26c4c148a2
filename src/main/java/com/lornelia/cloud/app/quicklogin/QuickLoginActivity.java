/*
 * Runs the login screen over a looping background video and switches among fragments for one-key
 * phone login, code login, password login, forgot password, code entry, password reset and phone
 * binding. In initData the phone auth helper is checked: if carrier auth is possible the one-key
 * page shows, otherwise the mode from the intent does. Login requests go to a presenter set
 * through setPresenter, and its results come back through the contract callbacks, which open the
 * home page, show a dialog or show a snackbar. QQ and WeChat logins log in with platform "3" or
 * "4" plus the openid or unionid; when the presenter reports a platform needing a phone, the user
 * passes through the bind phone and code entry pages, and onNeedBindPhone sends a combined
 * third-party request. The loading flag and overlay, set by showLoading and cleared by
 * clearMessages, block back presses while a request is pending.
 */
package com.lornelia.cloud.app.quicklogin;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindString;
import butterknife.BindView;

import com.analysys.AnalysysAgent;
import com.lornelia.base.components.AppInfo;
import com.lornelia.base.util.GsonHelper;
import com.lornelia.base.widget.dlsnakbar.DLSnackbar;
import com.lornelia.cloud.App;
import com.lornelia.cloud.R;
import com.lornelia.cloud.activity.WebViewActivity;
import com.lornelia.cloud.app.home.HomePageActivity;
import com.lornelia.cloud.app.quicklogin.bindphonenumber.BindPhoneNumberFragment;
import com.lornelia.cloud.app.quicklogin.onekeylogin.OneKeyLoginFragment;
import com.lornelia.cloud.app.quicklogin.passwordlogin.PasswordLoginFragment;
import com.lornelia.cloud.app.quicklogin.resetpassword.ResetPasswordFragment;
import com.lornelia.cloud.app.quicklogin.sendtheverificationcode.SendTheVerificationCodeFragment;
import com.lornelia.cloud.app.quicklogin.verificationcodelogin.VerificationCodeLoginFragment;
import com.lornelia.cloud.core.base.BaseAcitivity;
import com.lornelia.cloud.core.common.DeviceUtils;
import com.lornelia.cloud.data.io.login.QQOrWechatLoginReq;
import com.lornelia.cloud.data.io.login.QQUserInfoRes;
import com.lornelia.cloud.data.io.login.WechatUserInfoRes;
import com.lornelia.cloud.util.SpUtils;
import com.lornelia.cloud.util.UserUtil;
import com.lornelia.cloud.wiget.dialog.OneButtonDialog;
import com.lornelia.cloud.wiget.dialog.PrivacyDialog;
import com.lornelia.cloud.wiget.view.CustomVideoView;
import com.lornelia.cloud.wiget.view.QuickLoginView;
import com.lornelia.cloud.wxapi.WxLoginManager;
import com.lornelia.dlbaselib.util.DLLogUtil;
import com.lornelia.gamestream.core.utils.GSLog;
import com.google.gson.JsonSyntaxException;
import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.InitResult;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

/**
 * 快捷登录页面.
 * <p/>
 * 依顺序分别有一键登录，验证码登录，密码登录，获取验证码，重置登录密码，绑定手机号码
 * 6个页面，具体查看{@link #showOneKeyLogin(String)}
 * {@link #showVerificationLogin(boolean)}
 * {@link #showPasswordLogin()}
 * {@link #showSendCode(String, boolean, String)}
 * {@link #showResetPassword(String)}
 * {@link #showBindPhone(String)}
 * 方法.
 * <p/>
 * 一键登录不可用时可指定显示的登录类型:{@link #LOGIN_TYPE_CODE}->验证码登录|{@link #LOGIN_TYPE_PASSWORD} ->密码登录.
 */
public class QuickLoginActivity extends BaseAcitivity implements QuickLoginContract.View2, QuickLoginView.QuickLoginListener, WxLoginManager.LoginCallback {

    /**
     * 验证码登录.
     */
    public static final int LOGIN_TYPE_CODE = 1;

    /**
     * 密码登录.
     */
    public static final int LOGIN_TYPE_PASSWORD = 2;

    // intent keys.
    private static final String KEY_LOGIN_TYPE = "QUICK_LOGIN_KEY";
    /**
     * Read only in initData, where true opens the privacy dialog; only the three-argument start
     * puts it, so the default is false.
     */
    private static final String KEY_FIRST_INSTALL = "QUICK_LOGIN_FIRST_INSTALL";

    // error codes.
    private static final int ERR_CODE_1001 = 1001;
    /**
     * Each error code is put into a localized failure string with String.format, so the message
     * shows the number; 1002 is used when the token callback gives an empty token, 1003 when the
     * token request fails.
     */
    private static final int ERR_ONE_KEY_EMPTY_TOKEN = 1002; // 一键登录失败.
    private static final int ERR_ONE_KEY_TOKEN_FAILED = 1003;
    private static final int ERR_CODE_1004 = 1004;
    private static final int ERR_CODE_1005 = 1005;
    /**
     * 1006 is used when the presenter reports a failed one-key login through onLoginResult.
     */
    private static final int ERR_ONE_KEY_LOGIN_FAILED = 1006;
    /**
     * 1007 to 1009 come from the QQ login listener (null result, empty JSON, parse failure or SDK
     * error); 1010 to 1012 come from the user-info request in onNeedBindPhone, which also uses
     * 1009 for its SDK error.
     */
    private static final int ERR_QQ_LOGIN_NULL = 1007;
    private static final int ERR_QQ_LOGIN_EMPTY = 1008;
    private static final int ERR_QQ_LOGIN_ERROR = 1009;
    private static final int ERR_QQ_USER_INFO_NULL = 1010;
    private static final int ERR_QQ_USER_INFO_EMPTY = 1011;
    private static final int ERR_QQ_USER_INFO_CANCEL = 1012;

    // time param, millisecond.
    private static final int CLICK_INTERVAL_MS = 2000;

    // UI fields, 6个页面.
    /**
     * 密码登录页面.
     */
    private PasswordLoginFragment passwordLoginFragment;
    /**
     * 一键登录界面.
     */
    private OneKeyLoginFragment oneKeyLoginFragment;
    /**
     * 绑定手机号页面.
     */
    private BindPhoneNumberFragment bindPhoneFragment;

    // callbacks
    private IUiListener qqLoginListener;
    /**
     * Created only when the permission check passes and before authHelper, because getInstance
     * takes it; it stays null otherwise.
     */
    private TokenResultListener tokenListener;
    /**
     * Stays null when one-key login is not set up; the phone input listener and onDestroy check
     * for null before using it.
     */
    private PhoneNumberAuthHelper authHelper;

    // data fields
    private QuickLoginContract.Presenter presenter;
    /**
     * Kept from a successful QQ login so onNeedBindPhone can read the openid; wechatUserInfo does
     * the same for the WeChat unionid.
     */
    private QQUserInfoRes qqUserInfo;
    private WechatUserInfoRes wechatUserInfo;
    /**
     * Loaded from preferences in initData, replaced by the number typed on the one-key page, and
     * handed to the password and code fragments and to loginWithOneKey.
     */
    private String userInputName = "";// 用户输入的手机号码.
    /**
     * Holds the result of onLoginSuccess; onNeedBindPhone compares it with "3" to pick the QQ
     * path, and any other value takes the WeChat path.
     */
    private String pendingPhoneNumber = "";// 待绑定手机号的第三方登录平台
    /**
     * Set in onDestroy and read by isActive, so callers can check before touching this view.
     */
    private boolean destroyed = false;// lifecycle state.

    // String literals.
    @BindString(R.string.one_key_login_failed)
    String mStrFaildOneKeyLogin;
    /**
     * Both strings serve as String.format patterns with one error code argument.
     */
    @BindString(R.string.qq_login_failed)
    String mStrQQLoginFailed;

    // views.
    @BindView(R.id.custom_video_view)
    CustomVideoView mVideoView;
    /**
     * Overlay shown by showLoading and hidden by clearMessages; its visibility follows the loading
     * flag.
     */
    @BindView(R.id.quick_login_loading)
    FrameLayout mLoadingView;
    /**
     * 验证码登录页面.
     */
    private VerificationCodeLoginFragment verificationCodeFragment;
    /**
     * 忘记密码页面.
     */
    private VerificationCodeLoginFragment forgotPasswordFragment;
    /**
     * 输入验证码页面（分验证码登录和绑定手机两种方式）.
     */
    private SendTheVerificationCodeFragment sendCodeFragment;
    /**
     * 重置登录密码页面.
     */
    private ResetPasswordFragment resetPasswordFragment;
    //是否正在加载
    private boolean loading = false;

    /**
     * Both onSaveInstanceState overrides write nothing and skip super, so no fragment or view
     * state goes into the bundle and a re-created activity starts with all fragment fields null.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected View getLoadingView() {
        // Returns null; loading is shown with mLoadingView through showLoading and clearMessages
        // instead.
        return null;
    }

    /**
     * 启动登录activity，并指定登录方式.
     */
    public static void start(Context context, int loginType) {
        // loginType is read only when one-key login is not possible; without KEY_FIRST_INSTALL no
        // privacy dialog is shown.
        Intent intent = new Intent(context, QuickLoginActivity.class);
        intent.putExtra(KEY_LOGIN_TYPE, loginType);
        context.startActivity(intent);
    }

    /**
     * 启动登录activity，并指定登录方式及是否为安装后首次打开.
     */
    public static void start(Context c, int loginType, boolean firstInstall) {
        Intent intent = new Intent(c, QuickLoginActivity.class);
        intent.putExtra(KEY_LOGIN_TYPE, loginType);
        intent.putExtra(KEY_FIRST_INSTALL, firstInstall);
        c.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_quick_login;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Enter animation for opening; finish sets the matching vertical exit animation.
        overridePendingTransition(R.anim.anim_vertical_enter, R.anim.anim_vertical_pop_exit);
        super.onCreate(savedInstanceState);
        // connect HMS.
        HMSAgent.connect(this, new ConnectHandler() {
            @Override
            public void onConnect(int rslt) {
                DLLogUtil.info("push","quicklogin -- hms onConnect0 : "+rslt);
            }
        });
        // 获取华为推送token.
        HMSAgent.Push.getToken(new GetTokenHandler() {
            @Override
            public void onResult(int rst) {
                DLLogUtil.info("push","quicklogin -- hms getToken0 : "+rst);
            }

        });
    }

    @Override
    public void finish() {
        super.finish();
        // Set after super.finish so the vertical exit animation replaces the default one.
        overridePendingTransition(R.anim.anim_vertical_pop_enter, R.anim.anim_vertical_exit);
    }

    @Override
    protected void initData(@Nullable Bundle savedInstances) {
        initVideoBackground();
        // init QQ login callback listener.
        initQqListener();
        //获取用户上一次输入的账号
        userInputName = (String)SpUtils.get(this, "UserInputName", "");
        if (!DeviceUtils.isAnyPermissionDenied(new String[] {})) {
            // set authListener
            initTokenListener();

            // getInstance receives tokenListener, so initTokenListener must run first; results of
            // getAuthToken arrive there.
            authHelper = PhoneNumberAuthHelper.getInstance(this, tokenListener);
            authHelper.setDebugMode(false);
            InitResult initResult = authHelper.checkAuthEnvEnable();
            //如果权限验证环境ok,则显示一键登录界面.
            if (initResult != null && initResult.isCan4GAuth()) {
                String phone = "";
                // Number order: the last typed number, then the SIM number, else empty. E.g. saved
                // "" with a SIM number present shows the SIM number.
                if (!TextUtils.isEmpty(userInputName)) {
                    //显示上次用户输入的手机号码
                     phone = userInputName;
                } else if (!TextUtils.isEmpty(initResult.getSimPhoneNumber())) {
                    //显示卡上的号码
                     phone = initResult.getSimPhoneNumber();
                }
                showOneKeyLogin(phone);

            } else {
                showLoginByMode();
            }

        } else {
        	showLoginByMode();
        }
        //是安装后的第一次打开程序，弹出隐私声明对话框.
        if (getIntent().getBooleanExtra(KEY_FIRST_INSTALL, false)) {
            new PrivacyDialog(this).show();
        }
        // Created last; presenter stays null until setPresenter runs, and every callback that
        // calls the presenter depends on that.
        new QuickLoginController(this).attachView();

    }

    /**
     * @param defaultName 展示给用户的手机号码.
     */
    private void showOneKeyLogin(String defaultName) {
        // The fragment and its listener are made once and reused, so defaultName only counts on
        // the first call.
        if (oneKeyLoginFragment == null) {
            oneKeyLoginFragment = OneKeyLoginFragment.newInstance(defaultName);
            oneKeyLoginFragment.setPhoneNumberListener(new OneKeyLoginFragment.OnPhoneNumberListener() {
                @Override
                public void onPhoneNumberInput(String phoneNumber) {
                    // Stores the typed number for onTokenSuccess, which sends it with the token.
                    // Loading is shown before the request; if authHelper is null no token is
                    // requested and the overlay stays until cleared.
                    userInputName = phoneNumber;
                    showLoading2();
                    if (authHelper != null) {
                        // Passes 5000 to getAuthToken; the token or the failure comes back through
                        // tokenListener.
                        authHelper.getAuthToken(5000);
                    }
                    showLoading("");
                }
            });
        }
        addFragment(R.id.frame_container, oneKeyLoginFragment, "OneKeyLoginFragment");
    }

    private void showLoginByMode() {
        // A missing extra means code login; any value other than LOGIN_TYPE_CODE, not only
        // LOGIN_TYPE_PASSWORD, opens password login.
        int loginMode = getIntent().getIntExtra(KEY_LOGIN_TYPE, LOGIN_TYPE_CODE);

        if (loginMode == LOGIN_TYPE_CODE) {
            //显示验证码登录界面.
            showVerificationLogin(true);
        } else {
            showPasswordLogin();
        }
    }

    /**
     * 显示密码登录页面.
     */
    private void showPasswordLogin() {
        // Built once with the userInputName known then; forgot password opens the code fragment in
        // its forgot-password mode.
        if (passwordLoginFragment == null) {
            passwordLoginFragment = PasswordLoginFragment.newInstance(userInputName);
            passwordLoginFragment.setForgetPasswordListener(new PasswordLoginFragment.OnForgetPasswordListener() {
                @Override
                public void onForgetPassword() {
                    //显示忘记密码界面.
                    showVerificationLogin(false);
                }
            });
        }
        addFragment(R.id.frame_container, passwordLoginFragment, "PasswordLoginFragment");
    }

    /**
     * 一键登录的listener.
     */
    private void initTokenListener() {
        tokenListener = new TokenResultListener() {

            @Override
            public void onTokenSuccess(String token) {
                GSLog.info("----> " + token);
                // The presenter call and page switch are posted with runOnUiThread;
                // quitAuthActivity runs right after posting, not after the posted code finishes.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A non-empty token goes with userInputName to loginWithOneKey, whose
                        // answer comes to onLoginResult; an empty one returns to code login with
                        // 1002.
                        if (!TextUtils.isEmpty(token)) {
                            presenter.loginWithOneKey(userInputName, token);
                        } else {
                            returnToLoginWithError(String.format(mStrFaildOneKeyLogin, ERR_ONE_KEY_EMPTY_TOKEN));
                        }
                    }
                });
                //返回token成功
                authHelper.quitAuthActivity();
            }

            @Override
            public void onTokenFailed(String msg) {
                // The auth screen is closed first, then code login is shown with 1003.
                authHelper.quitAuthActivity();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        returnToLoginWithError(String.format(mStrFaildOneKeyLogin, ERR_ONE_KEY_TOKEN_FAILED));
                    }
                });
            }
        };
    }

    /**
     * qq登录回调.
     */
    private void initQqListener() {
        qqLoginListener = new IUiListener() {
            @Override
            public void onComplete(Object people) {
                // Three checks: null gives 1007, an empty JSON object 1008, a null Gson result or
                // JsonSyntaxException 1009; only a parsed QQUserInfoRes reaches onQQLoginResult as
                // success.
                if (people == null) {
                    onQQLoginResult(false, null, String.format(mStrQQLoginFailed, ERR_QQ_LOGIN_NULL));
                } else {
                    JSONObject json = (JSONObject) people;
                    if (json.length() == 0) {
                        onQQLoginResult(false, null, String.format(mStrQQLoginFailed, ERR_QQ_LOGIN_EMPTY));
                    } else {
                        try {
                            ///解析qq返回的信息
                            QQUserInfoRes userInfo = GsonHelper.getGson().fromJson(people.toString(), QQUserInfoRes.class);
                            if (userInfo != null) {
                                onQQLoginResult(true, userInfo, "");
                            } else {
                                onQQLoginResult(false, null, String.format(mStrQQLoginFailed, ERR_QQ_LOGIN_ERROR));

                            }
                        } catch (JsonSyntaxException e) {
                            onQQLoginResult(false, null, String.format(mStrQQLoginFailed, ERR_QQ_LOGIN_ERROR));
                        }

                    }
                }
            }

            @Override
            public void onError(UiError uiError) {
                String errorMsg = "";
                // The SDK's error detail, if any, is appended after the 1009 text and a space.
                if (!TextUtils.isEmpty(uiError.errorDetail)) {
                    errorMsg = uiError.errorDetail;

                }
                onQQLoginResult(false, null, String.format(mStrQQLoginFailed, ERR_QQ_LOGIN_ERROR) + " " + errorMsg);

            }

            @Override
            public void onCancel() {
                // Cancel shows a plain cancel string with no error code.
                onQQLoginResult(false, null, getContext().getString(R.string.qq_login_cancel));

            }
        };
    }

    /**
     * 重置登录密码页面.
     *
     * @param verifyCode 手机验证码.
     */
    private void showResetPassword(String verifyCode) {
        // Made once per visit: onBack pops the stack, calls onDestroy and clears the field, so the
        // next visit builds a new fragment with the new argument.
        if (resetPasswordFragment == null) {
            GSLog.info("--doResetPassword---> " + verifyCode);
            resetPasswordFragment = ResetPasswordFragment.newInstance(verifyCode);
            resetPasswordFragment.setBackListener(new ResetPasswordFragment.OnBackListener() {
                @Override
                public void onBack() {
                    popBackStackTo(null);
                    if (resetPasswordFragment != null) {
                        resetPasswordFragment.onDestroy();
                        resetPasswordFragment = null;
                    }
                }
            });
        }
        // Reset, forgot password, code entry and bind phone pages go through replaceFragment; the
        // one-key, password and code login pages go through addFragment.
        replaceFragment(R.id.frame_container, resetPasswordFragment, "ResetPasswordFragment");
    }

    /**
     * 显示验证码登录页面.
     *
     * @param isVerifyCode true 显示验证码登录界面 false 显示忘记密码界面.
     */
    private void showVerificationLogin(boolean isVerifyCode) {

        // The two modes use separate fields: verificationCodeFragment is kept for the activity's
        // life, while forgotPasswordFragment is dropped on back.
        if (isVerifyCode) {
            if (verificationCodeFragment == null) {
                verificationCodeFragment = VerificationCodeLoginFragment.newInstance(true, userInputName);
                verificationCodeFragment.setListener(new VerificationCodeLoginFragment.Listener() {

                    @Override
                    public void onSubmit(String phone, boolean isRest) {
                        // input verify code.
                        if (isRest) {
                            // Only isRest true leads to the code entry page, with isVerify true
                            // and an empty pending platform.
                            showLoading2();
                            showSendCode(phone, true, "");
                        }

                    }

                    // Back on the code login page is not handled here.
                    @Override
                    public void onBackClicked() {
                    }

                });
            }
            addFragment(R.id.frame_container, verificationCodeFragment, "VerificationCodeLoginFragment");
        } else {
            if (forgotPasswordFragment == null) {
                forgotPasswordFragment = VerificationCodeLoginFragment.newInstance(false, userInputName);
                forgotPasswordFragment.setListener(new VerificationCodeLoginFragment.Listener() {

                    // Only isRest false moves on, passing the submitted phone to
                    // showResetPassword.
                    @Override
                    public void onSubmit(String phone, boolean isRest) {
                        //重置登录密码
                        if (!isRest) {
                            //time to reset password.
                            showResetPassword(phone);
                        }
                    }

                    @Override
                    public void onBackClicked() {
                        // Pops one entry and discards the fragment, so the next forgot-password
                        // visit gets a new instance with the current userInputName.
                        popBackStackTo(null);
                        if (forgotPasswordFragment != null) {
                            forgotPasswordFragment.onDestroy();
                            forgotPasswordFragment = null;
                        }
                    }

                });
            }
            replaceFragment(R.id.frame_container, forgotPasswordFragment, "InputForgetPasswordFragment");
        }
    }

    /**
     * Pops the back stack; with a null name only the top entry is popped.
     *
     * @param name back stack entry name.
     */
    private void popBackStackTo(String name) {
        // Flags 0 means a non-null name pops only the entries above the named one; every caller
        // here passes null.
        getSupportFragmentManager().popBackStack(name, 0);
    }

    /**
     * 获取验证码页面.
     *
     * @param phoneNumber 手机号码.
     * @param isVerify    true登录页面显示 false 绑定手机页面显示.
     */
    private void showSendCode(String phoneNumber, final boolean isVerify, final String pendingPhoneNumber) {
        // While sendCodeFragment is kept, later calls reuse it, and its listener keeps the
        // phoneNumber of the call that created it; only onBack or onBackPressed clears it.
        if (sendCodeFragment == null) {
            sendCodeFragment = SendTheVerificationCodeFragment.newInstance(phoneNumber, isVerify, pendingPhoneNumber);
            sendCodeFragment.setListener(new SendTheVerificationCodeFragment.OnCodeSentListener() {
                @Override
                public void onBack(boolean b) {
                    popBackStackTo(null);
                    if (sendCodeFragment != null) {
                        sendCodeFragment.onDestroy();
                        sendCodeFragment = null;
                    }
                }

                @Override
                public void onVerifyCode(String phone, String verifyCode) {
                    //获取验证码成功，跳转绑定手机界面
                    onNeedBindPhone(QuickLoginActivity.this.pendingPhoneNumber, phoneNumber, verifyCode);
                }
            });
        }
        replaceFragment(R.id.frame_container, sendCodeFragment, "SendVerificationCodeFragment");
    }

    @Override
    protected void onRestart() {
        // onStop stops playback, so the video is set up and started again before super.onRestart.
        initVideoBackground();
        super.onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Playback stops whenever the activity leaves the screen; onRestart starts it again.
        mVideoView.stopPlayback();
    }

    /**
     * 处理qq登录结果.
     */
    @Override
    public void onQQLoginResult(boolean success, QQUserInfoRes qqUserInfo, String errorMsg) {
        if (success) {
            //save qq tokens.
            saveQqToken(qqUserInfo);
            this.qqUserInfo = qqUserInfo;
            //qq openid登录
            this.presenter.loginWithPhoneCode("3", qqUserInfo.getOpenid());
        } else {
            // Failures show a snackbar with style 2 and duration -1, the pair used for most errors
            // in this class.
            onPhoneResult(errorMsg, 2, -1);
        }
    }

    @Override
    public void onWechatLoginResult(boolean success, WechatUserInfoRes data, String errorMsg) {
        GSLog.info("--onGetWechatUserInfo---> " + success + " data = " + GsonHelper.getGson().toJson(data) + " errorMsg " + errorMsg);

        // "4" marks WeChat with the unionid as identifier; the data is kept for onNeedBindPhone.
        if (success) {
            wechatUserInfo = data;
            presenter.loginWithPhoneCode("4", data.getUnionid());
        } else {
            onPhoneResult(errorMsg, 2, -1);
        }
    }

    /**
     * Shows the alert, switches to code login and hides the overlay, so every one-key failure
     * leaves the user on code login.
     */
    private void returnToLoginWithError(String alert) {
        onPhoneResult(alert, 2, -1);

        showVerificationLogin(true);
        clearMessages();
    }

    @Override
    public void onLoginResult(boolean success, String msg) {
        // Success opens the home page with CLEAR_TOP and the from-login extra, then finishes;
        // failure returns to code login with 1006.
        if (success) {
            showLoading2();
            startActivity(new Intent(getContext(), HomePageActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .putExtra("com.lornelia.cloud.activity.KEY_FROM_LOGIN_PAGE", true));
            finish();
        } else {
            returnToLoginWithError(String.format(mStrFaildOneKeyLogin, ERR_ONE_KEY_LOGIN_FAILED));
        }
    }

    @Override
    public void onError2(int code, String msg) {
        // The overlay is cleared first; code 10006 shows msg in a one-button dialog, any other
        // code shows it in a snackbar.
        clearMessages();
        // 需要绑定手机号时弹出提示对话框
        if (code == 10006) {
            showBindPhoneDialog(msg);
        } else {
            onPhoneResult(msg, 2, -1);
        }
    }

    private void showBindPhoneDialog(String msg) {
        OneButtonDialog dialog = new OneButtonDialog(this);
        dialog.setTitleText(getString(R.string.bind_phone_number_title));
        dialog.setContent(msg);
        dialog.show();
    }

    @Override
    public void onNeedBindPhone(String pendingPhone, String inputPhone, String verifyCode) {
        // Hides the tip left by a third-party button and shows the overlay; each failure path in
        // the QQ branch clears it again.
        dismissTip();
        showLoading("");
        final String data = pendingPhone;
        final QQOrWechatLoginReq qqOrWechatLoginReq = new QQOrWechatLoginReq();
        // "3" takes the QQ branch, which needs qqUserInfo from onQQLoginResult; anything else
        // reads wechatUserInfo from onWechatLoginResult.
        if ("3".equals(data)) {
            qqOrWechatLoginReq.setMobile(inputPhone);
            qqOrWechatLoginReq.setOpenid(qqUserInfo.getOpenid());
            qqOrWechatLoginReq.setPlatform(data);
            qqOrWechatLoginReq.setYzm_code(verifyCode);
            // The QQ request waits for user info fetched with the saved QQ token; null maps to
            // 1010, empty JSON to 1011, an SDK error to 1009 and cancel to 1012.
            new UserInfo(this, App.tencent.getQQToken()).getUserInfo(new IUiListener() {
                @Override
                public void onComplete(Object o) {
                    if (o == null) {
                        clearMessages();
                        onPhoneResult(String.format(mStrQQLoginFailed, ERR_QQ_USER_INFO_NULL), 2, -1);
                    } else {
                        JSONObject json = (JSONObject) o;
                        if (json.length() == 0) {
                            clearMessages();
                            onPhoneResult(String.format(mStrQQLoginFailed, ERR_QQ_USER_INFO_EMPTY), 2, -1);

                        } else {
                            // The fetched JSON is added before the request is serialized and sent
                            // through loginWithThirdParty.
                            qqOrWechatLoginReq.setUserInfo("" + json.toString());
                            String loginInfo = GsonHelper.getGson().toJson(qqOrWechatLoginReq);
                            presenter.loginWithThirdParty(loginInfo);
                        }
                    }
                }

                @Override
                public void onError(UiError uiError) {
                    String errorMsg = "";
                    if (!TextUtils.isEmpty(uiError.errorDetail)) {
                        errorMsg = uiError.errorDetail;

                    }
                    onPhoneResult(String.format(mStrQQLoginFailed, ERR_QQ_LOGIN_ERROR) + " " + errorMsg, 2, -1);
                    clearMessages();
                }

                @Override
                public void onCancel() {
                    onPhoneResult(String.format(mStrQQLoginFailed, ERR_QQ_USER_INFO_CANCEL), 2, -1);
                    clearMessages();
                }
            });
        } else {
            // WeChat user info is already held, so the request is built and sent at once with no
            // further SDK call.
            qqOrWechatLoginReq.setMobile(inputPhone);
            qqOrWechatLoginReq.setOpenid(wechatUserInfo.getUnionid());
            qqOrWechatLoginReq.setPlatform(data);
            qqOrWechatLoginReq.setUserInfo("" + GsonHelper.getGson().toJson(wechatUserInfo));
            qqOrWechatLoginReq.setYzm_code(verifyCode);
            String loginInfo = GsonHelper.getGson().toJson(qqOrWechatLoginReq);
            presenter.loginWithThirdParty(loginInfo);
        }
    }

    @Override
    public void onLoginSuccess(String result) {
        //显示绑定手机号码页面
        pendingPhoneNumber = result;
        showBindPhone(result);
    }

    @Override
    public void onLoginFailed(String msg) {
        // Uses duration 0, unlike the other error paths.
        onPhoneResult(msg, 2, 0);
    }

    /**
     * 绑定手机界面.
     */
    private void showBindPhone(final String pendingPhone) {
        // Entering a number opens the code page with isVerify false and this pendingPhone; back
        // pops and discards the fragment.
        if (bindPhoneFragment == null) {
            bindPhoneFragment = BindPhoneNumberFragment.newInstance(pendingPhone);
            bindPhoneFragment.setListener(new BindPhoneNumberFragment.Listener() {
                @Override
                public void onBackClick() {
                    popBackStackTo(null);
                    if (bindPhoneFragment != null) {
                        bindPhoneFragment.onDestroy();
                        bindPhoneFragment = null;
                    }
                }

                @Override
                public void onPhoneNumber(String phone) {
                    //获取验证码
                    showSendCode(phone, false, pendingPhone);
                }
            });
        }
        replaceFragment(R.id.frame_container, bindPhoneFragment, "BindPhoneNumberFragment");
    }

    @Override
    public boolean isActive() {
        return !destroyed;
    }

    @Override
    public void setPresenter(QuickLoginContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onBackPressed() {
        // While loading, back presses are dropped so the user cannot leave a page with a request
        // pending.
        if (loading) {
            //正在加载时不响应back事件
            return;
        }
        int backStackEntryCount = getSupportFragmentManager().getBackStackEntryCount();
        GSLog.info("-backStackEntryCount--> " + backStackEntryCount);
        // With entries on the back stack one is popped, and the cached field matching the type of
        // the first fragment in the manager's list is cleared.
        if (backStackEntryCount >= 1) {
            SendTheVerificationCodeFragment send = null;
            VerificationCodeLoginFragment input = null;
            ResetPasswordFragment reset = null;
            BindPhoneNumberFragment bind = null;
            if (getSupportFragmentManager().getFragments() != null && !getSupportFragmentManager().getFragments().isEmpty()) {
                Fragment backFragment = getSupportFragmentManager().getFragments().get(0);
                send = backFragment instanceof SendTheVerificationCodeFragment ? (SendTheVerificationCodeFragment) backFragment : null;
                input = backFragment instanceof VerificationCodeLoginFragment ? (VerificationCodeLoginFragment) backFragment : null;
                reset = backFragment instanceof ResetPasswordFragment ? (ResetPasswordFragment) backFragment : null;
                bind = backFragment instanceof BindPhoneNumberFragment ? (BindPhoneNumberFragment) backFragment : null;
            }
            popBackStackTo(null);
            if (send != null && sendCodeFragment != null) {
                sendCodeFragment.onDestroy();
                sendCodeFragment = null;
            }

            // A VerificationCodeLoginFragment match clears forgotPasswordFragment only, because
            // both modes share that class.
            if (input != null && forgotPasswordFragment != null) {
                forgotPasswordFragment.onDestroy();
                forgotPasswordFragment = null;
            }

            if (reset != null && resetPasswordFragment != null) {
                resetPasswordFragment.onDestroy();
                resetPasswordFragment = null;
            }

            if (bind != null && bindPhoneFragment != null) {
                bindPhoneFragment.onDestroy();
                bindPhoneFragment = null;
            }
        } else {
            // With an empty back stack the default handling runs, then a garbage collection is
            // requested.
            super.onBackPressed();
            System.gc();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only these two request codes go to the QQ SDK, which delivers the result to
        // qqLoginListener; super still runs for every code.
        if (requestCode == 11101 || requestCode == 10102) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqLoginListener);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // isActive turns false; the presenter is detached and the auth helper, video and WeChat
        // callback are released.
        destroyed = true;
        presenter.detachView();
        if (authHelper != null) {
            authHelper.onDestroy();
            tokenListener = null;
        }
        if (mVideoView != null) {
            mVideoView.stopPlayback();
        }
        // Removes this activity as the callback of the shared WeChat manager, which onWechatLogin
        // set.
        WxLoginManager.getInstance().setCallback(null);
    }

    @Override
    public void showLoading(String loading) {
        // The text argument is not shown; only the overlay and flag change.
        mLoadingView.setVisibility(View.VISIBLE);
        this.loading = true;
    }


    @Override
    public void clearMessages() {
        loading = false;
        // The flag drops at once, while the hide is posted through View.post so it runs on the UI
        // thread whatever thread calls this.
        mLoadingView.post(new Runnable() {
            @Override
            public void run() {
                mLoadingView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onJustLookingAround() {
        // Records a tourist analytics event, then enters as visitor.
        AnalysysAgent.track(AppInfo.getContext(), "tourist_model");
        //游客模式
        enterAsVisitor();
    }

    @Override
    public void onVerificationCodeLogin() {
        //验证码登录界面
        showVerificationLogin(true);
    }

    @Override
    public void onPasswordLogin() {
        showPasswordLogin();
    }

    // 上次点击微信登录的时间，用于防止重复点击
    long lastWechatClickTime;
    DLSnackbar snackbar;

    @Override
    public void onWechatLogin() {
        // Debounce: within CLICK_INTERVAL_MS of the last accepted click only the tip shows. E.g.
        // accepted at 10000 ms, a click at 11500 gives 1500 < 2000 and is dropped; one at 12100
        // gives 2100, starts login and resets the time.
        if ((System.currentTimeMillis() - lastWechatClickTime)<CLICK_INTERVAL_MS) {
            showTip(getString(R.string.start_wechat_tip));
        } else {
            showTip(getString(R.string.start_wechat_tip));
            lastWechatClickTime = System.currentTimeMillis();
            // With App.wxApi null nothing happens after the tip; the callback is set before
            // requestQuickLogin so the result reaches onQuickLogin.
            if (App.wxApi != null) {
                boolean isInstall = App.wxApi.isWXAppInstalled();
                if (!isInstall) {
                    onPhoneResult(getString(R.string.install_wechat_login), 2, -1);
                } else {
                    //请求wechat包获取code.,设置监听器，监听微信返回结果
                    WxLoginManager.getInstance().setCallback(this);
                    WxLoginManager.getInstance().requestQuickLogin();
                }
            }
        }
    }

    private void showTip(String tip) {
        // Kept so dismissTip can hide it when onNeedBindPhone starts.
        snackbar = DLSnackbar.make(getWindow().getDecorView(), tip, -1).setPreDefinedStyle(0);
        snackbar.show();
    }

    private void dismissTip() {
        if (snackbar != null && snackbar.isShown()) {
            snackbar.dismiss();
        }
    }

    // 上次点击QQ登录的时间，用于防止重复点击
    long lastQqClickTime;
    @Override
    public void onQqLogin() {
        // Same debounce as WeChat, with its own last-click time.
        if ((System.currentTimeMillis() - lastQqClickTime)<CLICK_INTERVAL_MS) {
            showTip(getString(R.string.start_qq_tip));
        } else {
            showTip(getString(R.string.start_qq_tip));
            lastQqClickTime = System.currentTimeMillis();
            if (App.tencent != null) {
                boolean isInstall = App.tencent.isQQInstalled(App.getAppContext());
                if (!isInstall) {
                    onPhoneResult(getString(R.string.tip_install_qq_login), 2, -1);
                } else {
                    // The login result comes back through onActivityResult to qqLoginListener and
                    // then onQQLoginResult.
                    App.tencent.checkSessionValid("");
                    App.tencent.login(this, "all", qqLoginListener);
                }
            }
        }
    }

    /**
     * Only when token, expiry and openid are all non-empty are they set on the shared client;
     * otherwise nothing changes.
     */
    private void saveQqToken(QQUserInfoRes qqUserInfo) {
        if (App.tencent != null) {
            String token = qqUserInfo.getAccess_token();
            String expire = qqUserInfo.getExpires_in();
            String openId = qqUserInfo.getOpenid();
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expire) && !TextUtils.isEmpty(openId)) {
                App.tencent.setAccessToken(token, expire);
                App.tencent.setOpenId(openId);
            }
        }
    }

    @Override
    public void onPrivacyStatement() {
        openPrivacyStatement();
    }

    @Override
    public void onTermsOfService() {
        openTermsOfService();
    }

    /**
     * 游客模式启动.
     */
    protected void enterAsVisitor() {
        // Starts the home page, records the visitor type, calls loginWithTourists if the type
        // reads back as "visitor", then finishes.
        Intent intent = new Intent(this, HomePageActivity.class);
        intent.putExtra("com.lornelia.cloud.activity.KEY_FROM_LOGIN_PAGE", true);
        startActivity(intent);
        UserUtil.setUserType("visitor");
        MobclickAgent.onEvent(this, "");
        if (UserUtil.getUserType().equals("visitor")) {
            presenter.loginWithTourists();
        }
        finish();
    }

    /**
     * 打开隐私声明页面.
     */
    protected void openPrivacyStatement() {
        // Opens the privacy statement in the in-app web view.
        WebViewActivity.openPage(this, getString(R.string.privacy_statement_title),
                "http://m.cloud-service.example/member.php?mod=privacyPolicy");
    }

    protected void openTermsOfService() {
        WebViewActivity.openPage(this, getString(R.string.terms_of_service_title),
                "http://m.cloud-service.example/member.php?mod=serviceClause");
    }


    /**
     * Network state changes are ignored on this page.
     */
    @Override
    public void onNetworkChanged(int state) {

    }

    @Override
    public void onQuickLogin(boolean success, String code, String errormessage) {
        //微信返回code 或错误状态.
        GSLog.info("---onQuickLogin---> " + success + " data = " + code + " errorMsg = " + errormessage);
        if (success) {
            // The WeChat code goes to the presenter; failure shows errormessage.
            presenter.loginWithWechatCode(code);
        } else {
            onPhoneResult(errormessage, 2, -1);
        }
    }

    /**
     * 显示结果信息.
     *
     * @param msg      提示信息.
     * @param type     类型.
     * @param duration 提示时长.
     */
    @Override
    public void onPhoneResult(String msg, int type, int duration) {
        // Every result message goes through this snackbar, anchored to the window's decor view.
        DLSnackbar.make(getWindow().getDecorView(), msg, duration).setPreDefinedStyle(type).show();
    }

    /**
     * 加载背景视频.
     */
    private void initVideoBackground() {
        // Builds a resource URI from the package name and starts playback; the completion listener
        // restarts it so it loops.
        String uri = "android.resource://" + getPackageName() + "";
        mVideoView.setVideoURI(Uri.parse(uri));
        mVideoView.start();
        // 播放完成后循环播放
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mVideoView.start();
            }
        });
    }
}

/*
 * Shows which QQ and WeChat accounts are linked to the signed-in user, lets the user link or
 * unlink them, and opens phone-number rebinding. On start it reads the stored phone, password and
 * login token and asks the presenter for account info. The answer arrives in onUserInfoLoaded,
 * which sets the bound flags and row labels. Tapping an unbound row starts that platform's SDK
 * login. QQ goes through two listeners, login then profile, before bindThirdParty; WeChat hands
 * its auth code to the presenter and binds in onWechatInfoLoaded. Tapping a bound row asks for
 * confirmation and calls unbindThirdParty, and onBindResult and onUnbindResult then redraw the
 * row.
 */
package com.lornelia.cloud.app.accountbinding;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;

import com.lornelia.base.util.GsonHelper;
import com.lornelia.base.widget.dlsnakbar.DLSnackbar;
import com.lornelia.cloud.App;
import com.lornelia.cloud.R;
import com.lornelia.cloud.app.bindphone.BindPhoneNumActivity;
import com.lornelia.cloud.core.base.BaseAcitivity;
import com.lornelia.cloud.core.dialog.SimplePromptDialog;
import com.lornelia.cloud.data.io.accountbinding.UserInfoRes;
import com.lornelia.cloud.data.io.login.QQOrWechatBindReq;
import com.lornelia.cloud.data.io.login.QQUserInfoRes;
import com.lornelia.cloud.data.io.login.WechatUserInfoRes;
import com.lornelia.cloud.util.SpUtils;
import com.lornelia.cloud.wxapi.WxLoginManager;
import com.lornelia.gamestream.core.utils.GSLog;
import com.lornelia.gamestream.core.utils.OnNoDoubleClickListener;
import com.google.gson.JsonSyntaxException;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class AccountBindingActivity extends BaseAcitivity implements View.OnClickListener, AccountBindingContract.AccountBindingView {
    private static final String PHONE_NUMBER_KEY = "KEY_PHONE_NUMBER";
    /**
     * Local codes, one per failing QQ step, so the message tells which check failed; each is
     * passed with String.format into the mStrQQBindFailed format string.
     */
    private static final int ERROR_CODE_QQ_NULL = 1007;
    private static final int ERROR_CODE_QQ_EMPTY = 1008;
    private static final int ERROR_CODE_QQ_PARSE_FAILED = 1009;
    private static final int ERROR_CODE_USER_INFO_NULL = 1010;
    private static final int ERROR_CODE_USER_INFO_EMPTY = 1011;
    private static final int ERROR_CODE_QQ_CANCEL = 1012;
    /**
     * Window during which another tap on the unbound QQ row only repeats the tip and does not
     * start a second login.
     */
    private static final int QQ_CLICK_INTERVAL_MS = 2000;

    @BindString(R.string.qq_bind_failed)
    String mStrQQBindFailed;
    @BindView(R.id.ll_loading_target)
    View mLoadingTarget;
    @BindView(R.id.ll_phone_number)
    LinearLayout mLlPhoneNumber;
    @BindView(R.id.ll_qq_info)
    LinearLayout mLlQQInfo;
    @BindView(R.id.ll_wechat_info)
    LinearLayout mLlWechatInfo;
    @BindView(R.id.iv_qq)
    ImageView mIvQQ;
    @BindView(R.id.iv_wechat)
    ImageView mIvWechat;
    @BindView(R.id.tv_phone_number)
    TextView mTvPhoneNumber;
    @BindView(R.id.tv_qq_nickname)
    TextView mTvQQNickName;
    @BindView(R.id.tv_wechat_nickname)
    TextView mTvWechatNickName;

    private String phoneNumber;
    /**
     * These decide whether a tap on the QQ or WeChat row unlinks (true) or starts a login (false);
     * only updateQQBindState and updateWechatBindState write them.
     */
    private boolean qqBound;
    private boolean wechatBound;
    /**
     * Nickname drawn on the QQ row after a successful bind; it is set from the QQ profile before
     * the bind request is sent.
     */
    private String qqNickname;
    private String wechatNickname;
    private IUiListener qqLoginListener;
    private IUiListener qqUserInfoListener;
    private WxLoginManager.LoginCallback wechatAuthListener;
    private String userPhone;
    private String userPassword;
    private String loginToken;
    /**
     * Kept from onWechatInfoLoaded so onBindResult can show the WeChat nickname; it must be set
     * before a WeChat bind result arrives.
     */
    private WechatUserInfoRes wechatUserInfo;
    private AccountBindingContract.AccountBindingPresenter presenter;
    /**
     * Login response kept so the profile listener can read its openid for the bind request.
     */
    private QQUserInfoRes qqUserInfo;
    /**
     * Set only by a tap on the phone row, so onRestart reloads account info once after returning
     * from BindPhoneNumActivity.
     */
    private boolean needsReload;
    /**
     * Time of the last QQ login start, compared against QQ_CLICK_INTERVAL_MS.
     */
    long lastQQClickTime;
    long lastLoginStartTime;
    /**
     * Most recent start tip, kept so dismissTip can hide it; each showTip call replaces it.
     */
    DLSnackbar snackbar;

    @Override
    protected View getLoadingView() {
        return mLoadingTarget;
    }

    public static void setupContent(Context c) {
        c.startActivity(new Intent(c, AccountBindingActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_binding;
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        mLlPhoneNumber.setOnClickListener(this);
        mLlQQInfo.setOnClickListener(this);
        mLlWechatInfo.setOnClickListener(this);
        // The presenter is created here, but the presenter field used by the calls below is
        // assigned only through setPresenter.
        new AccountBindingPresenter(this).attachView();

        // Credentials and token come from shared preferences, defaulting to empty strings, and are
        // reused for every load, bind and unbind call.
        userPhone = (String) SpUtils.get(this, "UserPhoneNum", "");
        userPassword = (String) SpUtils.get(this, "UserPsw", "");
        loginToken = (String) SpUtils.get(this, "check_login_token_key", "");

        // The trailing true is the enableRetry argument of loadAccountInfo.
        presenter.loadAccountInfo(userPhone, userPassword, loginToken, true);

        // The QQ listeners must exist before any click, because onQqLogin and
        // onActivityResult pass them straight to the SDK.
        initQQListeners();
        initWechatListener();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The flag is cleared before reloading, so a later restart does not load again unless the
        // phone row was tapped again.
        if (needsReload) {
            needsReload = false;
            presenter.loadAccountInfo(userPhone, userPassword, loginToken, true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides any start tip still showing when the screen comes back to the foreground.
        dismissTip();
    }

    /**
     * Only builds the WeChat callback; a success passes the returned code to the presenter, a
     * failure shows the raw message.
     */
    private void initWechatListener() {
        wechatAuthListener = new WxLoginManager.LoginCallback() {
            @Override
            public void onQuickLogin(boolean statusFlag, String msgTxt, String originalMsg) {
                if (statusFlag) {
                    AccountBindingActivity.this.presenter.bindWechatCode(msgTxt);
                } else {
                    showMessage(originalMsg, 2, -1);
                }
            }
        };
    }

    /**
     * Builds the two QQ listeners that run one after the other: qqLoginListener takes the login
     * result, saves the token and asks for the profile; qqUserInfoListener takes the profile and
     * sends the bind request.
     */
    private void initQQListeners() {
        qqLoginListener = new IUiListener() {
            @Override
            public void onComplete(Object response) {
                // Checks run in order: a null response gives 1007, a JSON object with no keys
                // gives 1008, and a null Gson result or a syntax error gives 1009.
                if (null == response) {
                    showMessage(String.format(mStrQQBindFailed, ERROR_CODE_QQ_NULL), 2, -1);
                    return;
                }
                JSONObject jsonResponse = (JSONObject) response;
                if (jsonResponse.length() == 0) {
                    showMessage(String.format(mStrQQBindFailed, ERROR_CODE_QQ_EMPTY), 2, -1);
                    return;
                }

                try {
                    QQUserInfoRes info = GsonHelper.getGson().fromJson(response.toString(), QQUserInfoRes.class);
                    if (info != null) {
                        // Stored before the profile request because qqUserInfoListener reads the
                        // openid from it.
                        AccountBindingActivity.this.qqUserInfo = info;
                        // The token has to be on App.tencent first, since requestQQUserInfo builds
                        // its request from App.tencent.getQQToken().
                        saveQQToken(info);
                        requestQQUserInfo();
                    } else {
                        showMessage(String.format(mStrQQBindFailed, ERROR_CODE_QQ_PARSE_FAILED), 2, -1);
                    }
                } catch (JsonSyntaxException e) {
                    showMessage(String.format(mStrQQBindFailed, ERROR_CODE_QQ_PARSE_FAILED), 2, -1);
                }
            }

            @Override
            public void onError(UiError e) {
                String errMsg = !TextUtils.isEmpty(e.errorDetail) ? e.errorDetail : "";
                showMessage(String.format(mStrQQBindFailed, ERROR_CODE_QQ_PARSE_FAILED) + " " + errMsg, 2, -1);
            }

            @Override
            public void onCancel() {
                showMessage(getContext().getString(R.string.qq_bind_cancel), 2, -1);
            }
        };

        qqUserInfoListener = new IUiListener() {
            @Override
            public void onComplete(Object response) {
                // Each failure path here hides the dialog before showing its message; the success
                // path does not hide it.
                if (null == response) {
                    hideDialog();
                    showMessage(String.format(mStrQQBindFailed, ERROR_CODE_USER_INFO_NULL), 2, -1);
                    return;
                }
                JSONObject jsonResponse = (JSONObject) response;
                if (jsonResponse.length() == 0) {
                    hideDialog();
                    showMessage(String.format(mStrQQBindFailed, ERROR_CODE_USER_INFO_EMPTY), 2, -1);
                    return;
                }

                GSLog.info("-- okhttp -QQ UserInfo-> " + (jsonResponse.toString()));
                JSONObject jso;
                String nickname;
                try {
                    // A missing nickname makes getString throw; that is caught and reported with
                    // the same 1011 code as an empty response.
                    jso = new JSONObject(jsonResponse.toString());
                    nickname = jso.getString("nickname");
                } catch (Exception e) {
                    hideDialog();
                    showMessage(String.format(mStrQQBindFailed, ERROR_CODE_USER_INFO_EMPTY), 2, -1);
                    return;
                }
                // Saved before the request so onBindResult can show it on the QQ row.
                AccountBindingActivity.this.qqNickname = nickname;
                QQOrWechatBindReq req = new QQOrWechatBindReq();
                // The openid comes from the login response, and userInfo carries the raw profile
                // JSON; the whole request is serialized to JSON as the data argument.
                req.setOpenid(AccountBindingActivity.this.qqUserInfo.getOpenid());
                req.setPlatform(Integer.parseInt("3"));
                req.setUserInfo(jsonResponse.toString());
                // "3" is the platform string this screen uses for QQ, in both bind and unbind
                // calls.
                AccountBindingActivity.this.presenter.bindThirdParty("3", userPhone, userPassword, GsonHelper.getGson().toJson(req));
            }

            @Override
            public void onError(UiError e) {
                hideDialog();
                String errMsg = !TextUtils.isEmpty(e.errorDetail) ? e.errorDetail : "";
                showMessage(String.format(mStrQQBindFailed, ERROR_CODE_QQ_PARSE_FAILED) + " " + errMsg, 2, -1);
            }

            @Override
            public void onCancel() {
                hideDialog();
                showMessage(String.format(mStrQQBindFailed, ERROR_CODE_QQ_CANCEL), 2, -1);
            }
        };
    }

    /**
     * Copies token, expiry and openid onto the shared Tencent instance only when all three are
     * non-empty; otherwise the instance keeps what it already held.
     */
    private void saveQQToken(QQUserInfoRes info) {
        if (App.tencent == null) {
            return;
        }
        String accessToken = info.getAccess_token();
        String expires = info.getExpires_in();
        String openId = info.getOpenid();

        if (!TextUtils.isEmpty(accessToken)
                && !TextUtils.isEmpty(expires)
                && !TextUtils.isEmpty(openId)) {
            App.tencent.setAccessToken(accessToken, expires);
            App.tencent.setOpenId(openId);
        }
    }

    /**
     * Asks for the QQ profile with the token saveQQToken just stored; the answer goes to
     * qqUserInfoListener.
     */
    private void requestQQUserInfo() {
        UserInfo info = new UserInfo(this, App.tencent.getQQToken());
        showError("");
        info.getUserInfo(qqUserInfoListener);
    }

    /**
     * Bound shows the given nickname and the bound icon; unbound shows the unbound label and
     * ignores the nickname.
     */
    private void updateQQBindState(boolean qqBindState, String nickname) {
        this.qqBound = qqBindState;
        if (qqBindState) {
            mTvQQNickName.setText(nickname);
            mIvQQ.setImageResource(R.mipmap.ic_bind_qq);
        } else {
            mIvQQ.setImageResource(R.mipmap.ic_unbond_qq);
            mTvQQNickName.setText(R.string.unbound);
        }
    }

    /**
     * Same as updateQQBindState, for the WeChat row and flag.
     */
    private void updateWechatBindState(boolean wechatBindState, String nickname) {
        this.wechatBound = wechatBindState;
        if (wechatBindState) {
            mTvWechatNickName.setText(nickname);
            mIvWechat.setImageResource(R.mipmap.ic_bind_wechat);
        } else {
            mIvWechat.setImageResource(R.mipmap.ic_unbound_wechat);
            mTvWechatNickName.setText(R.string.unbound);
        }
    }

    @Override
    public void onNetworkChanged(int state) {
    }

    @Override
    public void onClick(View view) {
        // Cleared on every tap, so only a phone-row tap makes onRestart reload.
        needsReload = false;
        if (view.equals(mLlPhoneNumber)) {
            needsReload = true;
            // The phone number from the last account load goes along as an extra; it is null if no
            // load has succeeded yet.
            startActivity(new Intent(this, BindPhoneNumActivity.class)
                    .putExtra("ccom.lornelia.cloud.app.bindphone.BindphoneNumActivity.PHONE_NUMBER_KEY", phoneNumber));
        } else if (view.equals(mLlQQInfo)) {
            onQqLogin();
        } else if (view.equals(mLlWechatInfo)) {
            onWechatLogin();
        }
    }

    /**
     * Handles the QQ row: bound means confirm and unbind, unbound means start SDK login.
     */
    private void onQqLogin() {
        if (qqBound) {
            final SimplePromptDialog dialog = new SimplePromptDialog((Activity) getContext());
            dialog.setPromptTitle(getString(R.string.tip));
            dialog.setPromptContent(getString(R.string.unite_prompt));
            dialog.setPositiveText(getString(R.string.unite));
            dialog.setNegativeText(getString(R.string.cancel));
            dialog.setNegativeListener(new OnNoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setPositiveListener(new OnNoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    dialog.dismiss();
                    presenter.unbindThirdParty("3", userPhone, userPassword);
                }
            });
            dialog.show();
        } else if (System.currentTimeMillis() - lastQQClickTime < QQ_CLICK_INTERVAL_MS) {
            showTip(getString(R.string.start_qq_tip));
        } else {
            showTip(getString(R.string.start_qq_tip));
            // The timestamp is taken before the install check, so the window applies even when QQ
            // is not installed.
            lastQQClickTime = System.currentTimeMillis();
            // With no Tencent instance the tap shows only the tip.
            if (App.tencent != null) {
                if (!App.tencent.isQQInstalled(App.getAppContext())) {
                    showMessage(getString(R.string.tip_install_qq_login), 2, -1);
                } else {
                    // The result comes back through onActivityResult, which forwards it to
                    // qqLoginListener.
                    App.tencent.login(this, "all", qqLoginListener);
                }
            }
        }
    }

    /**
     * Same bound/unbound split as onQqLogin, for WeChat, but with no repeat-tap window and with
     * "4" as the platform string.
     */
    private void onWechatLogin() {
        if (wechatBound) {
            final SimplePromptDialog dialog = new SimplePromptDialog((Activity) getContext());
            dialog.setPromptTitle(getString(R.string.tip));
            dialog.setPromptContent(getString(R.string.unite_prompt));
            dialog.setPositiveText(getString(R.string.unite));
            dialog.setNegativeText(getString(R.string.cancel));
            dialog.setNegativeListener(new OnNoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setPositiveListener(new OnNoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    dialog.dismiss();
                    presenter.unbindThirdParty("4", userPhone, userPassword);
                }
            });
            dialog.show();
        } else {
            showTip(getString(R.string.start_wechat_tip));
            lastLoginStartTime = System.currentTimeMillis();
            if (App.wxApi != null) {
                if (!App.wxApi.isWXAppInstalled()) {
                    showMessage(getString(R.string.install_wechat_login), 2, -1);
                } else {
                    // The callback is set on the shared manager right before each request, so the
                    // result reaches this screen's listener.
                    WxLoginManager.getInstance().setCallback(wechatAuthListener);
                    WxLoginManager.getInstance().requestQuickLogin();
                }
            }
        }
    }

    /**
     * Shows the "starting login" hint and keeps the snackbar so onResume can dismiss it.
     */
    private void showTip(String prompt) {
        snackbar = DLSnackbar.make(getWindow().getDecorView(), prompt, -1).setPreDefinedStyle(0);
        snackbar.show();
    }

    private void dismissTip() {
        if (snackbar != null) {
            if (snackbar.isShown()) {
                snackbar.dismiss();
            }
        }
    }

    @Override
    public void showMessage(String message, int style, int duration) {
        // Every match of the login text is replaced by the binding text, so messages worded for
        // login read as binding here; the login text is used as a regex pattern.
        String replacedString = message.replaceAll(getString(R.string.login), getString(R.string.binding));
        DLSnackbar.make(getWindow().getDecorView(), replacedString, duration).setPreDefinedStyle(style).show();
    }

    @Override
    public void onWechatInfoLoaded(boolean result, WechatUserInfoRes userInfo, String message) {
        // On success it keeps the profile for onBindResult and binds with platform 4, sending the
        // unionid as openid and the Gson-serialized profile as userInfo.
        if (result) {
            AccountBindingActivity.this.wechatUserInfo = userInfo;
            QQOrWechatBindReq req = new QQOrWechatBindReq();
            req.setOpenid(userInfo.getUnionid());
            req.setPlatform(Integer.parseInt("4"));
            req.setUserInfo(GsonHelper.getGson().toJson(userInfo));
            presenter.bindThirdParty("4", userPhone, userPassword, GsonHelper.getGson().toJson(req));
        } else {
            showMessage(message, 2, -1);
        }
    }

    @Override
    public void onUserInfoLoaded(boolean result, UserInfoRes res, String message) {
        if (result) {
            phoneNumber = res.getData().getPhone();
            // Nicknames are reset first, so a platform the server reports without a nickname does
            // not keep an old one.
            qqNickname = "";
            wechatNickname = "";
            // Only an 11-character number is masked and shown; for example 12345678901 becomes
            // 123****8901. Any other length leaves the label as it was.
            if (!TextUtils.isEmpty(phoneNumber) && phoneNumber.length() == 11) {
                String regex = "(\\d{3})\\d{4}(\\d{4})";
                String replacement = "$1****$2";
                String formattedPhoneNumber = phoneNumber.replaceAll(regex, replacement);
                mTvPhoneNumber.setText(formattedPhoneNumber);
            }
            if (!TextUtils.isEmpty(res.getData().getQq_nickname())) {
                qqNickname = res.getData().getQq_nickname();
            }
            if (!TextUtils.isEmpty(res.getData().getWx_nickname())) {
                wechatNickname = res.getData().getWx_nickname();
            }
            // A bind flag of exactly 1 means bound; any other value shows the row as unbound.
            updateQQBindState(res.getData().getQq_bind() == 1, qqNickname);
            updateWechatBindState(res.getData().getWx_bind() == 1, wechatNickname);
        } else {
            showMessage(message, 2, -1);
        }
    }

    @Override
    public void onBindResult(String platform, boolean result, String message) {
        // Messages here use style 1 on success and style 2 on failure.
        if (result) {
            showMessage(message, 1, -1);
            if ("3".equals(platform)) {
                updateQQBindState(true, qqNickname);
            } else if ("4".equals(platform)) {
                // The nickname comes from wechatUserInfo, which onWechatInfoLoaded must already
                // have set.
                updateWechatBindState(true, wechatUserInfo.getNickname());
            }
        } else {
            showMessage(message, 2, -1);
        }
    }

    @Override
    public void onUnbindResult(String platform, boolean result, String message) {
        if (result) {
            showMessage(message, 1, -1);
            if ("3".equals(platform)) {
                // Unlinking clears the nickname and switches the row to unbound; any other
                // platform string changes no row.
                updateQQBindState(false, "");
            } else if ("4".equals(platform)) {
                updateWechatBindState(false, "");
            }
        } else {
            showMessage(message, 2, -1);
        }
    }

    @Override
    public void setPresenter(AccountBindingContract.AccountBindingPresenter presenter) {
        // The only place the presenter is set; the lifecycle and click code all go through it.
        this.presenter = presenter;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The enter animation is set before super.onCreate and the exit one after super.finish, so
        // the vertical transitions apply on open and close.
        overridePendingTransition(R.anim.anim_vertical_enter, R.anim.anim_vertical_pop_exit);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.anim_vertical_pop_enter, R.anim.anim_vertical_exit);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the case where setPresenter was never called.
        if (presenter != null) {
            presenter.detachView();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes used by the QQ SDK login flow
        if (requestCode == 11101 || requestCode == 10102) {
            // Without this forwarding qqLoginListener would never receive the login result; super
            // still runs for every request code.
            Tencent.onActivityResultData(requestCode, resultCode, data, qqLoginListener);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}

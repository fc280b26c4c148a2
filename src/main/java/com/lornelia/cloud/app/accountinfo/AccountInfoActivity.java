/*
 * Shows the signed-in user's profile screen: avatar and nickname, plus entries for account
 * binding, password change, medals and logout. initData first shows the cached UserInfo, then
 * creates the presenter. It then calls attachView on the presenter field, which only setPresenter
 * assigns, so the presenter must call setPresenter during construction. Clicks pass through
 * ClickThrottle, then either open another screen or hand work to the presenter. Nickname and
 * password results are handled here; any other activity result, plus permission results and saved
 * state, goes to the presenter or its TakePhoto helper.
 */
package com.lornelia.cloud.app.accountinfo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.lornelia.cloud.R;
import com.lornelia.cloud.activity.WebViewActivity;
import com.lornelia.cloud.app.accountbinding.AccountBindingActivity;
import com.lornelia.cloud.app.accountinfo.modifynickname.ModifyNicknameActivity;
import com.lornelia.cloud.app.bindphone.BindPhoneNumActivity;
import com.lornelia.cloud.app.changepwd.ChangePwdActivity;
import com.lornelia.cloud.bean.UserInfo;
import com.lornelia.cloud.core.base.BaseAcitivity;
import com.lornelia.cloud.mode.LoginMode;
import com.lornelia.cloud.util.AppCache;
import com.lornelia.cloud.util.AppConstants;
import com.lornelia.cloud.util.ClickThrottle;
import com.lornelia.cloud.util.SpUtils;
import com.lornelia.cloud.wiget.dialog.HintDialog;
import com.lornelia.cloud.wiget.dialog.LoginPromptHelper;
import com.lornelia.cloud.wiget.view.SimpleItemView;
import com.lornelia.gamestream.core.loader.DLImageLoader;
import com.lornelia.gamestream.core.loader.IDLImageCallback;
import com.lornelia.gamestream.core.ui.gallery.GalleryActivity;
import com.fennevia.util.Logger2;
import com.fennevia.util.NetworkUtils;

public class AccountInfoActivity extends BaseAcitivity implements AccountInfoContract.AccountInfoView {

    /**
     * Request codes for the nickname and password screens, and the result codes those screens must
     * return. onActivityResult acts on a screen only when both codes of its pair match.
     */
    public static final int NICKNAME_REQUEST = 10;
    public static final int PASSWORD_REQUEST = 11;
    public static final int NICKNAME_RESULT = 20;
    public static final int PASSWORD_RESULT = 21;

    private HintDialog hintDialog;
    private AccountInfoContract.AccountInfoPresenter presenter;
    /**
     * Last non-null UserInfo passed to showUserInfo. It stays null until then, and several click
     * handlers return early while it is null.
     */
    private UserInfo userInfo;

    @BindView(R.id.accountInfoAct_item_img)
    ImageView mPortraitImg;
    @BindView(R.id.accountInfoAct_nickname)
    SimpleItemView mNickName;

    @BindView(R.id.ll_loading_target)
    LinearLayout mTargetView;

    @OnClick(R.id.accountInfoAct_portrait)
    public void portraitClicked() {
        // Ignored on a rapid tap or before setPresenter has run.
        if (ClickThrottle.isRapidTap() || presenter == null) return;
        presenter.selectPortrait();
    }

    @OnClick(R.id.accountInfoAct_item_img)
    public void portraitImgClicked() {
        if (ClickThrottle.isRapidTap() || userInfo == null) return;
        // userInfo is only set once a non-null UserInfo has been shown; a tap before that is
        // ignored.
        GalleryActivity.launchForGalleryActivity(this, userInfo.getAvatar(), false, getString(R.string.user_portrait));
    }

    @OnClick(R.id.accountInfoAct_nickname)
    public void nicknameClicked() {
        if (ClickThrottle.isRapidTap()) return;

        // Needs a loaded nickname. The current value goes out as the "nickname" extra, and the
        // edited value comes back under the same key in onActivityResult.
        if (userInfo == null || userInfo.getNickname() == null) return;
        Intent intent = new Intent(this, ModifyNicknameActivity.class);
        intent.putExtra("nickname", userInfo.getNickname());
        startActivityForResult(intent, NICKNAME_REQUEST);
    }

    @OnClick(R.id.accountInfoAct_binding)
    public void accountBindClicked() {
        if (ClickThrottle.isRapidTap()) return;
        AccountBindingActivity.setupContent(this);
    }

    @OnClick(R.id.accountInfoAct_change_pwd)
    public void changePwdClicked() {
        if (ClickThrottle.isRapidTap()) return;
        // The dialog is created on the first tap that needs it and reused afterwards.
        if (hintDialog == null) {
            hintDialog = new HintDialog(this);
        }
        String phone = "";
        if (userInfo != null) {
            phone = userInfo.getPhone();
        }

        // Password change opens only for a phone of exactly 11 characters. Otherwise, for example
        // with no user info or an empty phone, a dialog appears, and its button type 2 opens
        // BindPhoneNumActivity.
        if (!TextUtils.isEmpty(phone) && phone.length() == 11) {
            ChangePwdActivity.startForResult(this, getString(R.string.fixPsw), phone, PASSWORD_REQUEST);

        } else {
            hintDialog.setContent(getString(R.string.find_my_psw));
            hintDialog.setListener(new HintDialog.HintDialogListener() {
                @Override
                public void onButtonClick(int type) {
                    if (type == 2) {
                        startActivity(new Intent(getContext(), BindPhoneNumActivity.class));
                    }
                }
            });
            hintDialog.show();
        }
    }

    @OnClick(R.id.accountInfoAct_my_medal)
    public void myMedalClicked() {
        if (ClickThrottle.isRapidTap()) return;
        WebViewActivity.openPage(getContext(), getString(R.string.mine_medal_title), AppConstants.medalListUrl);
    }

    @OnClick(R.id.accountInfoAct_exitBtn)
    public void exitBtnClicked() {
        if (ClickThrottle.isRapidTap()) return;
        presenter.logout();
    }

    @Override
    public void onNetworkChanged(int requestCode) {
        // While offline, only a network error is shown; once the network is available, user info
        // is reloaded with the dialog flag set to true.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showMessage(getString(R.string.net_err));
        } else {
            presenter.loadUserInfo(true);

        }
    }

    @Override
    protected View getLoadingView() {
        return mTargetView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_info;
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        // Cached info is shown before the presenter exists, so the screen has content before any
        // request returns.
        showUserInfo(AppCache.loadUserInfo());
        mNickName.getTipText().setLines(1);//最大行数为1行
        mNickName.getTipText().setMaxEms(10);
        mNickName.getTipText().setEllipsize(TextUtils.TruncateAt.END);//结尾加入...

        // The new instance is not stored here. The presenter field is filled only through
        // setPresenter, and attachView on the next line depends on that.
        new AccountInfoPresenter(this);
        presenter.attachView();
        presenter.getTakePhoto().onCreate(savedInstanceState);
    }

    @Override
    public void setPresenter(AccountInfoContract.AccountInfoPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the case where the activity is destroyed before initData has set a
        // presenter.
        if (presenter != null) {
            presenter.detachView();
        }
    }

    @Override
    public void showUserInfo(UserInfo userInfo) {
        if (userInfo != null) {
            this.userInfo = userInfo;
            // The image is requested at the view's current measured size. A failed load shows
            // visitor_img.
            DLImageLoader.getInstance().loadAsBitmap(this, userInfo.getAvatar(), mPortraitImg.getMeasuredWidth(), mPortraitImg.getMeasuredHeight(), new IDLImageCallback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onSuccess(String path, Bitmap bitmap) {
                            mPortraitImg.setImageBitmap(bitmap);
                        }

                        @Override
                        public void onFail(Throwable throwable) {
                            mPortraitImg.setImageResource(R.mipmap.visitor_img);
                        }
                    }
            );
            // An empty nickname leaves the previous tip text in place.
            if (!TextUtils.isEmpty(userInfo.getNickname())) {
                mNickName.setTip(userInfo.getNickname());
            }
        }
    }

    @Override
    public void showLoginPrompt(String content) {
        LoginPromptHelper.showLoginPromptDialog(getContext(), content);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        presenter.handlePermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        presenter.getTakePhoto().onSaveInstanceState(outState);
    }

    /**
     * Both onSaveInstanceState overloads pass the bundle to TakePhoto, which initData hands the
     * saved bundle to again on recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        presenter.getTakePhoto().onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any exception raised while handling a result is caught and ignored.
        try {
            if (resultCode == NICKNAME_RESULT && requestCode == NICKNAME_REQUEST) {
                mNickName.setTip(data.getStringExtra("nickname"));
                userInfo.setNickname(data.getStringExtra("nickname"));

            } else if (resultCode == PASSWORD_RESULT && requestCode == PASSWORD_REQUEST) {
                // After a password change, logs in again with the stored "UserInputName" and the
                // new password from the result. The outcome is only logged.
                LoginMode.login2(this, (String) SpUtils.get(this, "UserInputName", ""), data.getStringExtra("password"), new LoginMode.LoginCallback() {
                    @Override
                    public void onResult(int status, String msg) {
                        Logger2.log("BY000", "ActivityForResult status : " + status + " , " + msg);
                    }
                });
            } else {
                // Every request/result pair not matched above goes to the TakePhoto helper.
                presenter.getTakePhoto().onActivityResult(requestCode, resultCode, data);
            }

        } catch (Exception e) {

        }
    }

}

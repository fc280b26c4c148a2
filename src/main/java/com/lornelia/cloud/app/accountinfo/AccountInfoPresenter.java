/*
 * Drives the account info screen: it loads the user profile, lets the user pick and crop a
 * portrait through the TakePhoto library and uploads it, and logs the user out. The constructor
 * hands the presenter to the view, and attachView must run next, because it creates the weak view
 * reference, the API client, the callbacks and the loading dialog that the other methods use.
 * Network replies arrive through three callback objects that dismiss the dialog and update the
 * view. Most of their view updates are guarded by isViewAttached. Each request's Call is stored so
 * that detachView can cancel it.
 */
package com.lornelia.cloud.app.accountinfo;

import android.app.Activity;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.analysys.AnalysysAgent;
import com.lornelia.base.communication.websocket.WebSocketClientWrapper;
import com.lornelia.base.components.AppInfo;
import com.lornelia.cloud.App;
import com.lornelia.cloud.R;
import com.lornelia.cloud.api.callback.CompletionCallback;
import com.lornelia.cloud.api.callback.TextResultCallback;
import com.lornelia.cloud.api.callback.UserInfoDataCallback;
import com.lornelia.cloud.api.session.LogoutApi;
import com.lornelia.cloud.api.userinfo.UserInfoApi;
import com.lornelia.cloud.app.accountassistant.helper.AccountStorage;
import com.lornelia.cloud.app.queuefloating.QueueFloatingManager;
import com.lornelia.cloud.app.quicklogin.QuickLoginActivity;
import com.lornelia.cloud.bean.UserInfo;
import com.lornelia.cloud.core.presenter.PresenterView;
import com.lornelia.cloud.data.io.user.DLUserInfo;
import com.lornelia.cloud.data.io.user.DLUserManager;
import com.lornelia.cloud.util.AppCache;
import com.lornelia.cloud.util.SpUtils;
import com.lornelia.cloud.util.UserUtil;
import com.lornelia.cloud.wiget.dialog.LoadingDialog;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.model.TakePhotoOptions;
import com.jph.takephoto.permission.InvokeListener;
import com.jph.takephoto.permission.PermissionManager;
import com.jph.takephoto.permission.TakePhotoInvocationHandler;
import com.fennevia.util.ActivityStack;
import com.fennevia.util.Logger2;
import com.fennevia.util.NetworkUtils;

import java.io.File;
import java.lang.ref.WeakReference;

import retrofit2.Call;

/**
 * Also acts as TakePhoto's result listener and as its permission InvokeListener, so the library
 * reports picks, failures and permission checks back to this object.
 */
public class AccountInfoPresenter implements AccountInfoContract.AccountInfoPresenter, TakePhoto.TakeResultListener, InvokeListener {

    private AccountInfoContract.AccountInfoView view;
    /**
     * Null until attachView runs, and most view access below goes through isViewAttached on this
     * reference.
     */
    private WeakReference<AccountInfoContract.AccountInfoView> viewRef;
    private UserInfoApi userInfoApi;
    private LogoutApi accountApi;
    private UserInfoDataCallback userInfoCallback;
    private TextResultCallback photoCallback;
    private CompletionCallback logoutCallback;
    private LoadingDialog progressDialog;

    /**
     * Handles of requests that may still be pending, kept so detachView can cancel them; each is
     * overwritten by the next request of its kind.
     */
    private Call userInfoCall;
    private Call uploadCall;
    private Call logoutCall;
    private Call unbindCall;

    /**
     * Set by invoke only when a permission check returns WAIT, then passed back in
     * handlePermissionResult so the library can resume the pending pick.
     */
    private InvokeParam invokeParam; // 上下文调用参数
    private TakePhoto takePhoto;

    public AccountInfoPresenter(AccountInfoContract.AccountInfoView view) {
        this.view = view;
        // Only hands this presenter to the view; the weak reference and the API client are created
        // later, in attachView.
        this.view.render(this);
    }

    @Override
    public PresenterView getView() {
        return viewRef.get();
    }

    @Override
    public void attachView() {
        viewRef = new WeakReference<>(view);
        userInfoApi = new UserInfoApi();
        initCallbacks();
        // The dialog is built from the view's context here, and logout shows it without a null
        // check, so attachView has to come first.
        progressDialog = new LoadingDialog(viewRef.get().getContext());
    }

    private void initCallbacks() {
        userInfoCallback = new UserInfoDataCallback() {
            @Override
            public void onUserInfo(UserInfo userInfo) {
                if (isViewAttached()) {
                    if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
                    viewRef.get().showUserInfo(userInfo);
                }
                AppCache.saveUserInfo(userInfo);
            }

            @Override
            public void onStatus(boolean isSucc, boolean isFail, String msg) {
                if (isViewAttached() && progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                if (isViewAttached() && isFail) {
                    viewRef.get().showLoginPrompt(msg);
                } else if (isSucc) {
                    viewRef.get().showMessage(msg);
                }
            }
        };

        photoCallback = new TextResultCallback() {
            @Override
            public void onSuccess(String msg) {
                if (isViewAttached()) {
                    viewRef.get().showMessage(msg);
                    loadUserInfo(false);
                }
            }

            @Override
            public void onError(String msg) {
                if (isViewAttached()) viewRef.get().showMessage(msg);
            }
        };

        logoutCallback = new CompletionCallback() {
            @Override
            public void onComplete() {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();

                logout2();

            }

            @Override
            public void onFailure(boolean isFail, String msg) {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                if (isFail && isViewAttached()) {
                    viewRef.get().showMessage(msg);
                }
            }
        };

    }

    /**
     * Wipes the local session after a server logout. It does this in order: a silent unbind
     * request, the stored credentials and account data, cookies, default preferences and caches,
     * and the user type reset to visitor. Then it finishes every other activity, disconnects the
     * websocket, opens quick login with argument 1, closes this screen and stops the queue float.
     */
    private void logout2() {
        // The logging-out flag is raised only while the silent request is issued and is lowered
        // right after, not when that request completes.
        UserUtil.setLoggingOut(true);

        if (accountApi == null) accountApi = new LogoutApi();
        // The phone number is read before the removals below, because "UserPhoneNum" is deleted a
        // few lines later.
        unbindCall = accountApi.logoutSilently((String)SpUtils.get(AppInfo.getContext(), "UserPhoneNum", ""));
        UserUtil.setLoggingOut(false);

            if (isViewAttached()) {
                SpUtils.remove(viewRef.get().getContext(), "UserPsw");
                SpUtils.remove(viewRef.get().getContext(), "UserPhoneNum");
                SpUtils.remove(viewRef.get().getContext(), "UserToken");
            }
            AccountStorage.clearAccountInfo(viewRef.get().getContext());
            // Overwrites the saved user with one whose name and password are empty strings.
            DLUserInfo userInfo = new DLUserInfo();
            userInfo.setUserName("");
            userInfo.setPassword("");
            DLUserManager.saveUserInfo(userInfo);

            if (isViewAttached()) {
                // Creates the cookie sync manager from the application context before the cookie
                // manager is cleared.
                CookieSyncManager.createInstance(viewRef.get().getContext().getApplicationContext());
            }
            CookieManager.getInstance().removeAllCookie();
            CookieManager.getInstance().removeSessionCookie();
            PreferenceManager.getDefaultSharedPreferences(viewRef.get().getContext()).edit().clear().apply();
        UserUtil.setUserType("visitor");
        AppCache.clearAllAndRecordLaunch();

            // The account info activity is skipped here because it is finished below, right after
            // the quick login screen is started from its context.
            for (Activity activity : ActivityStack.getInstance().getActivities()) {
                if (!(activity instanceof AccountInfoActivity)) {
                    activity.finish();
                }
            }
            WebSocketClientWrapper.getInstance().disConnect();
            if (isViewAttached()) {
                QuickLoginActivity.start(viewRef.get().getContext(), 1);
                ((Activity)viewRef.get().getContext()).finish();
            }
            QueueFloatingManager.getInstance().stop();
    }

    @Override
    public void detachView() {
        // Dismisses the dialog and cancels each request handle that has been set.
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
        if (userInfoCall != null) userInfoCall.cancel();
        if (uploadCall != null) uploadCall.cancel();
        if (logoutCall != null) logoutCall.cancel();
        if (unbindCall != null) unbindCall.cancel();
    }

    @Override
    public void loadUserInfo(boolean needLoading) {
        if (isViewAttached()) {
            String phoneNum = (String) SpUtils.get(viewRef.get().getContext(), "UserPhoneNum", "");
            String password = (String) SpUtils.get(viewRef.get().getContext(), "UserPsw", "");
            String checkTocken = (String) SpUtils.get(viewRef.get().getContext(), "check_login_token_key", "");
            if (needLoading && progressDialog != null) progressDialog.show();

            userInfoCall = userInfoApi.getUserInfo3(phoneNum, password, checkTocken, userInfoCallback);
        }
    }

    @Override
    public void logout() {
        if (isViewAttached()) {
            // The logout event is tracked before the network check, so it is recorded even when
            // offline.
            AnalysysAgent.track(AppInfo.getContext(), "app_logout");

            // When offline, only a message is shown: no request is sent and the local session
            // stays intact.
            if (!NetworkUtils.isConnected(viewRef.get().getContext())) {
                viewRef.get().showMessage(viewRef.get().getContext().getString(R.string.no_net));
            } else {
                progressDialog.show();
                if (accountApi == null) accountApi = new LogoutApi();
                logoutCall = accountApi.logout(logoutCallback);
            }
        }
    }

    /**
     * False before attachView and once the view has been garbage-collected.
     */
    private boolean isViewAttached() {
        return viewRef != null && viewRef.get() != null;
    }

    @Override
    public void selectPortrait() {
        // 确保头像图片所在的目录存在
        String path =  App.getStoragePath() + "userimg.jpg";
        File file = new File(path);

        // The parent directory is created when missing, so the crop output has somewhere to be
        // written.
        if(!file.getParentFile().exists()){

            file.getParentFile().mkdirs();
        }

        Uri imageUri = Uri.fromFile(file);

        TakePhotoOptions.Builder builder = new TakePhotoOptions.Builder();
        builder.setCorrectImage(true);
        builder.setWithOwnGallery(true);
        // Compression is limited to a max size of 100 * 1024 = 102400 and a max pixel value of
        // 500, with the raw image kept; the cropped result arrives in takeSuccess.
        CompressConfig config = new CompressConfig.Builder().setMaxSize(100 * 1024).setMaxPixel(500).enableReserveRaw(true).create();
        getTakePhoto().onEnableCompress(config,true);
        getTakePhoto().setTakePhotoOptions(builder.create());
        getTakePhoto().onPickFromGalleryWithCrop(imageUri,buildCropOptions());
    }

    @Override
    public void handlePermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        // Converts the system grant result into a permission type and hands it, together with the
        // saved invokeParam, back to the library so the pending call can continue.
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult((Activity) viewRef.get().getContext(), type, invokeParam, this);
    }

    @Override
    public TakePhoto getTakePhoto() {
        // Created once and wrapped by TakePhotoInvocationHandler, so calls made on it first pass
        // through invoke for a permission check.
        if (takePhoto == null){
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl((Activity) viewRef.get().getContext(),this));
        }
        return takePhoto;
    }

    /**
     * Uses the library's own crop tool with an 800 x 800 output.
     */
    private CropOptions buildCropOptions() {
        CropOptions.Builder builder = new CropOptions.Builder();
            builder.setWithOwnCrop(true);

            builder.setOutputX(800).setOutputY(800);

        return builder.create();
    }

    @Override
    public void takeSuccess(TResult result) {
        if(isViewAttached()){
            TImage image = result.getImage();
            if(image == null || TextUtils.isEmpty(image.getCompressPath())){
                viewRef.get().showMessage(viewRef.get().getContext().getString(R.string.choose_img_err));
                return;
            }

            File file = new File(image.getCompressPath());
            if(!file.exists()){
                viewRef.get().showMessage(viewRef.get().getContext().getString(R.string.choose_img_err));
                return;
            }

                            String phoneNum = (String) SpUtils.get(viewRef.get().getContext(), "UserPhoneNum", "");
                            uploadCall = userInfoApi.uploadFile(phoneNum, file, photoCallback);
        }

    }

    @Override
    public void takeFail(TResult result, String msg) {
        // Failures and cancellations are only logged; the user sees nothing.
        Logger2.log("BY000","take fail : " + msg);

    }

    @Override
    public void takeCancel() {
        Logger2.log("BY000","take cancel...");
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        PermissionManager.TPermissionType type = null;

        if(!isViewAttached()){
            return type;
        }
        String mthod = invokeParam.getMethod();
        type = PermissionManager.checkPermission(TContextWrap.of((Activity) viewRef.get().getContext()),mthod);
        if(PermissionManager.TPermissionType.WAIT.equals(type)){
            this.invokeParam = invokeParam;
        }
        return type;
    }
}

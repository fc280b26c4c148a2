/*
 * Drives the home screen. attachView builds the tab list, gives the view a pager adapter, creates
 * the API client and callbacks, then checks the storage permission. The load methods loadStatus,
 * loadBanner, loadSwitchControl and loadQueueInfo must therefore run only after attachView. Each
 * load stores its Call in calls, which detachView cancels. Results return through the callbacks
 * made in initCallbacks, most of which update the view only while the weak reference still holds
 * it. Permissions are handled as a chain: storage comes first; once a storage request is granted,
 * a missing phone-state permission is requested and the floating-window permission is checked.
 * Message clearing, ad-click reports and abnormal-log uploads are all signed with an auth digest
 * over their parameters.
 */
package com.lornelia.cloud.app.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

import com.lornelia.base.io.DLFailLog;
import com.lornelia.base.util.GsonHelper;
import com.lornelia.cloud.R;
import com.lornelia.cloud.api.callback.IntResultCallback;
import com.lornelia.cloud.api.callback.QueueInfoCallback;
import com.lornelia.cloud.api.callback.SwitchControlCallback;
import com.lornelia.cloud.api.request2.ControlStatusApi;
import com.lornelia.cloud.app.queuefloating.QueueFloatingManager;
import com.lornelia.cloud.app.queuefloating.QueueFloatingUtils;
import com.lornelia.cloud.bean.BannerInfo;
import com.lornelia.cloud.bean.LogAdInfo;
import com.lornelia.cloud.bean.QueueInfo;
import com.lornelia.cloud.bean.SimpleResult;
import com.lornelia.cloud.bean.SwitchControlBean;
import com.lornelia.cloud.core.base.BaseImmersionFragment;
import com.lornelia.cloud.core.presenter.PresenterView;
import com.lornelia.cloud.log.LogApi;
import com.lornelia.cloud.logcallback.LogCallback;
import com.lornelia.cloud.mode.ApiFactory;
import com.lornelia.cloud.mode.BannerRequest;
import com.lornelia.cloud.mode.LoginMode;
import com.lornelia.cloud.mode.callback.ResultCallback;
import com.lornelia.cloud.util.AppCache;
import com.lornelia.cloud.util.AppConstants;
import com.lornelia.cloud.util.SpUtils;
import com.lornelia.cloud.util.UpdateChecker;
import com.lornelia.cloud.util.UserUtil;
import com.lornelia.cloud.util.addialog.bean.AdInfo;
import com.lornelia.dlbaselib.util.CryptoUtil;
import com.lornelia.dlbaselib.util.ParamSigner;
import com.lornelia.dlbaselib.util.RomUtils;
import com.lornelia.gamestream.core.ui.dialog.prompt.PromptDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fennevia.util.DateTime;
import com.fennevia.util.Logger2;
import com.fennevia.util.NetworkUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomePagePresenter implements HomePageContract.Presenter {
    private static final String[] PHONE_STATE_PERMISSIONS;
    /**
     * requestPhoneStatePermission and requestStoragePermission pass the literals 82 and 50, and
     * onPermissionsResult tests for 50, so these constants and those literals must stay equal.
     */
    private static final int REQUEST_CODE_PHONE_STATE = 82;
    private static final int REQUEST_CODE_STORAGE = 50;
    private static final String[] STORAGE_PERMISSIONS;
    /**
     * The adapter and tabs are built once in attachView and stay null until then; getFragment and
     * getTabs return whatever exists at call time.
     */
    private HomeViewPagerAdapter pagerAdapter;
    private ArrayList<TabInfo> tabs;
    private WeakReference<HomePageContract.View2> viewRef;
    private ControlStatusApi api = null;
    /**
     * Each Call started by loadBanner, loadQueueInfo, loadSwitchControl or loadStatus is appended
     * here so detachView can cancel it.
     */
    private List<Call> calls = new ArrayList<>();
    /**
     * These four callbacks are created together in initCallbacks during attachView, and the load
     * methods pass them to their requests.
     */
    private IntResultCallback statusCallback = null;
    private ResultCallback bannerCallback = null;
    private SwitchControlCallback switchCallback = null;
    private QueueInfoCallback queueCallback = null;
    /**
     * Each prompt dialog is built on first use and then reused, so its texts and listener are set
     * only once.
     */
    private PromptDialog storagePromptDialog = null;
    private PromptDialog settingsPromptDialog = null;
    /**
     * Strong reference kept from construction; attachView wraps it in viewRef, and every later
     * view access goes through viewRef.
     */
    private HomePageContract.View2 view = null;
    private FragmentManager fragmentManager = null;

    static {
        // Read and write storage are requested together, but hasStoragePermission checks only
        // index 1, the write permission.
        String[] strArr = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
        STORAGE_PERMISSIONS = strArr;
        PHONE_STATE_PERMISSIONS = new String[]{"android.permission.READ_PHONE_STATE"};
    }

    public HomePagePresenter(@NonNull HomePageContract.View2 view, FragmentManager fm) {
        this.view = view;
        this.fragmentManager = fm;
        // The view receives its presenter here, before attachView has run, so viewRef is still
        // null and getView depends on attachView having set it.
        view.render(this);
    }

    @Override
    public PresenterView getView() {
        return this.viewRef.get();
    }

    @Override
    public void attachView() {
        // Must come before buildTabs, which reads string resources through viewRef.
        this.viewRef = new WeakReference<>(this.view);
        this.tabs = buildTabs();
        // The adapter creates every tab's fragment in its constructor, so this line instantiates
        // all two or three tab fragments at once.
        this.pagerAdapter = new HomeViewPagerAdapter(this.fragmentManager, this.tabs);
        if (isViewAttached()) {
            this.viewRef.get().setPagerAdapter(this.pagerAdapter);
            this.viewRef.get().initBottomBar();
        }
        // The API client and callbacks are made before checkPermissions, and the load methods need
        // both.
        this.api = new ControlStatusApi();
        initCallbacks();
        checkPermissions();
    }

    private boolean isViewAttached() {
        return this.viewRef != null && this.viewRef.get() != null;
    }

    private ArrayList<TabInfo> buildTabs() {
        ArrayList<TabInfo> tabInfoList = new ArrayList<>();
        // Every user gets the home and found tabs, and the mine tab is added only when the stored
        // user type is "member". The list therefore has two or three entries, and
        // HomeViewPagerAdapter picks fragments by that count.
        tabInfoList.add(new TabInfo(this.viewRef.get().getContext().getResources().getString(R.string.tab_home_title), R.mipmap.tab_icon_home, R.mipmap.tab_icon_home_press));
        tabInfoList.add(new TabInfo(this.viewRef.get().getContext().getResources().getString(R.string.tab_found_title), R.mipmap.tab_icon_find, R.mipmap.tab_icon_find_press));
        if ("member".equals(UserUtil.getUserType())) {
            tabInfoList.add(new TabInfo(this.viewRef.get().getContext().getResources().getString(R.string.tab_mine_title), R.mipmap.tab_icon_mine, R.mipmap.tab_icon_mine_press));
        }
        return tabInfoList;
    }

    private void initCallbacks() {
        // Only onList carries data; object and string results are ignored.
        this.bannerCallback = new ResultCallback() {
            @Override
            public void onObject(Object object) {
            }

            @Override
            public void onList(List list) {
                // Compares the fresh list with the cached one by digesting each list's Gson JSON.
                // With no cache, or with differing digests, the response is shown; if the digests
                // match, the cached list is reloaded and shown. The response is not written to the
                // cache here. Example: a cached [A] and a response [A, B] give different digests,
                // so the shown-time key is blanked and [A, B] is displayed.
                List<BannerInfo.BannerInfoDetial> localList = AppCache.loadBannerList("key_home_box_banner_info");
                if (localList != null) {
                    Gson gson = GsonHelper.getGson();
                    String newJson = gson.toJson(list);
                    String oldJson = gson.toJson(localList);
                    String newMd5 = CryptoUtil.digest(newJson);
                    String oldMd5 = CryptoUtil.digest(oldJson);
                    // A changed banner list resets the time it was last shown
                    if (!oldMd5.equals(newMd5)) {
                        AppCache.saveString("key_home_box_banner_showed_time", "");
                        if (HomePagePresenter.this.isViewAttached()) {
                            HomePagePresenter.this.viewRef.get().showBanners(list);
                        }
                    } else if (HomePagePresenter.this.isViewAttached()) {
                        HomePagePresenter.this.viewRef.get().showBanners(AppCache.loadBannerList("key_home_box_banner_info"));
                    }
                } else if (HomePagePresenter.this.isViewAttached()) {
                    HomePagePresenter.this.viewRef.get().showBanners(list);
                }
            }

            @Override
            public void onString(String jsonString) {
            }
        };
        this.statusCallback = new IntResultCallback() {
            @Override
            public void onError(int code, String... data) {
                // Code 0 hides the guide and any other code shows it; both cases then clear the
                // first-entry flag.
                if (code == 0) {
                    if (HomePagePresenter.this.isViewAttached()) {
                        HomePagePresenter.this.viewRef.get().setGuideVisibility(View.GONE);
                    }
                } else if (HomePagePresenter.this.isViewAttached()) {
                    HomePagePresenter.this.viewRef.get().setGuideVisibility(View.VISIBLE);
                }
                if (HomePagePresenter.this.isViewAttached()) {
                    HomePagePresenter.this.viewRef.get().setFirstEnterHome(false);
                }
            }

            @Override
            public void onResult(int code, boolean onlyCodePrompt, String message) {
                // A normal result always shows the guide, the same as a non-zero error code.
                if (HomePagePresenter.this.isViewAttached()) {
                    HomePagePresenter.this.viewRef.get().setGuideVisibility(View.VISIBLE);
                    HomePagePresenter.this.viewRef.get().setFirstEnterHome(false);
                }
            }
        };
        this.switchCallback = new SwitchControlCallback() {
            @Override
            public void onSwitchControl(SwitchControlBean bean) {
                if (HomePagePresenter.this.isViewAttached() && bean != null) {
                    // The server's fast-start setting is copied into the static
                    // AppConstants.fastStartGame; onFailure does nothing, so a failed request
                    // leaves the previous value.
                    AppConstants.fastStartGame = bean.isFastStartGame();
                }
            }

            @Override
            public void onFailure(boolean onlyCodePrompt, String message) {
            }
        };
        this.queueCallback = new QueueInfoCallback() {
            @Override
            public void onQueueInfo(QueueInfo queueInfo) {
                if (HomePagePresenter.this.isViewAttached() && queueInfo != null) {
                    // Queue number and VIP value are turned into strings by concatenating them
                    // with an empty string before they reach the floating manager; failures are
                    // ignored.
                    QueueFloatingManager.getInstance().updateQueueNumAndVip("" + queueInfo.getQueue_num(), "" + queueInfo.getVip());
                }
            }

            @Override
            public void onFailure(boolean onlyCodePrompt, String message) {
            }
        };
    }

    @Override
    public void dismissPermissionDialog() {
        PromptDialog promptDialog = this.settingsPromptDialog;
        // Closes the settings dialog only if it exists, is showing and write storage is now
        // granted; otherwise the dialog stays up.
        if (promptDialog != null && promptDialog.isShowing() && hasStoragePermission()) {
            this.settingsPromptDialog.dismiss();
        }
    }

    @Override
    public List<TabInfo> getTabs() {
        return this.tabs;
    }

    @Override
    public BaseImmersionFragment getFragment(int position) {
        HomeViewPagerAdapter homeViewPagerAdapter = this.pagerAdapter;
        // Null before attachView; otherwise the adapter's cache decides, and it returns null for
        // positions past its size.
        return homeViewPagerAdapter != null ? homeViewPagerAdapter.getCachedFragment(position) : null;
    }

    @Override
    public void clearMessages(Context context) {
        // The params are signed with ParamSigner and the signature is digested into "auth". auth
        // is added only after signing, so it is not part of what it covers. The response is
        // ignored either way.
        HashMap<String, String> map2 = new HashMap<>(2);
        map2.put("username", (String) SpUtils.get(context, "UserPhoneNum", ""));
        String auth = CryptoUtil.digest(ParamSigner.sign(map2));
        map2.put("auth", auth);
        ApiFactory.getYunApi().delMsg(map2).enqueue(new Callback<SimpleResult>() {
            @Override
            public void onResponse(Call<SimpleResult> call, Response<SimpleResult> response) {
            }

            @Override
            public void onFailure(Call<SimpleResult> call, Throwable t) {
            }
        });
    }

    @Override
    public void loadBanner() {
        // The result arrives in bannerCallback.onList; the Call is kept so detachView can cancel
        // it.
        Call call = BannerRequest.getBanners("index", "3", "", this.bannerCallback);
        this.calls.add(call);
    }

    @Override
    public void loadQueueInfo() {
        // With no attached view or no network connection, nothing is sent and no Call is stored.
        if (isViewAttached() && NetworkUtils.isNetworkAvailable(this.viewRef.get().getContext())) {
            Call call = this.api.getQueueInfo2(this.queueCallback);
            this.calls.add(call);
        }
    }

    @Override
    public void loadSwitchControl() {
        Call call = this.api.getSwitchControl2(this.switchCallback);
        this.calls.add(call);
    }

    @Override
    public void reportAdClicks(List<AdInfo> options) {
        if (options != null) {
            // The user's phone number is attached only for member users with an attached view;
            // everyone else reports an empty string.
            String curr = "member".equals(UserUtil.getUserType()) && isViewAttached() ? (String) SpUtils.get(this.viewRef.get().getContext(), "UserPhoneNum", "") : "";
            List list = new ArrayList<>(options.size());
            for (int i = 0; i < options.size(); i++) {
                AdInfo op = options.get(i);
                // Each ad maps to one log entry with clicked as 1 or 0; three ads with only the
                // second clicked give flags 0, 1, 0. A null list sends nothing, and an empty one
                // sends "[]".
                LogAdInfo logAdInfo = new LogAdInfo(op.isClicked() ? 1 : 0, op.getTitle(), curr, op.getUrl());
                list.add(logAdInfo);
            }
            Map<String, String> map2 = new HashMap<>(2);
            map2.put("data", new Gson().toJson(list));
            String auth = CryptoUtil.digest(ParamSigner.sign(map2));
            map2.put("auth", auth);
            ApiFactory.getLogApi().logAdClicked(map2).enqueue(new Callback<SimpleResult>() {
                @Override
                public void onResponse(Call<SimpleResult> call, Response<SimpleResult> response) {
                }

                @Override
                public void onFailure(Call<SimpleResult> call, Throwable t) {
                }
            });
        }
    }

    @Override
    public void reportLog() {
        // Logs a login event with type "2"; success and failure are both ignored.
        LogApi.getInstance().logLogin("2", new LogCallback() {
            @Override
            public void onSuccess(SimpleResult simpleResult) {
            }

            @Override
            public void onFailure(DLFailLog failLog) {
            }
        });
        // Runs only in non-debug builds and only when an error is cached. The upload then runs
        // once, 10000 ms (10 seconds) later, on the Timer's own background thread rather than the
        // UI thread.
        if (!Logger2.isDebug() && !TextUtils.isEmpty(AppCache.loadError())) {
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    HomePagePresenter.this.uploadAbnormalLog();
                }
            }, 10000L);
        }
    }

    @Override
    public void onPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        int len = grantResults.length;
        // Only the storage request code is handled; phone-state results (82) return here with no
        // effect.
        if (requestCode != 50) {
            return;
        }
        // Only the first denied permission leads to a prompt
        for (int i = 0; i < len; i++) {
            // A grant result of 0 is PackageManager.PERMISSION_GRANTED, so any non-zero entry is a
            // denial. When the system would show a rationale, the explanation dialog offers to ask
            // again. When it would not, as after a denial with "don't ask again", the settings
            // dialog is shown instead. The dialog is posted to the UI thread.
            if (grantResults[i] != 0 && isViewAttached()) {
                final boolean isRequestRationale = ActivityCompat.shouldShowRequestPermissionRationale((Activity) this.viewRef.get().getContext(), permissions[i]);
                ((Activity) this.viewRef.get().getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isRequestRationale) {
                            HomePagePresenter.this.showStoragePermissionDialog();
                        } else {
                            HomePagePresenter.this.showSettingsPermissionDialog();
                        }
                    }
                });
                break;
            }
        }
        // Checked after the loop no matter what was denied, and it looks only at write storage.
        // When it is granted, both prompt dialogs close, phone state is requested if missing, and
        // the floating-window check runs.
        if (hasStoragePermission()) {
            if (this.settingsPromptDialog != null) {
                this.settingsPromptDialog.dismissWithAnimation();
            }
            if (this.storagePromptDialog != null) {
                this.storagePromptDialog.dismissWithAnimation();
            }
            if (!hasPhoneStatePermission()) {
                requestPhoneStatePermission();
            }
            if (isViewAttached()) {
                checkFloatingPermission();
            }
        }
    }

    @Override
    public void checkAppUpdate() {
        if (isViewAttached()) {
            // The update check needs the view's context, so it is skipped when no view is
            // attached.
            UpdateChecker appUpdateChecker = new UpdateChecker(this.viewRef.get().getContext());
            appUpdateChecker.check(false);
        }
    }

    @Override
    public void login() {
        String name;
        if (isViewAttached()) {
            // Visitors and offline devices skip the request and get an immediate failed result.
            if (NetworkUtils.isNetworkAvailable(this.viewRef.get().getContext()) && !"visitor".equals(UserUtil.getUserType())) {
                String phone = (String) SpUtils.get(this.viewRef.get().getContext(), "UserPhoneNum", "");
                String pwd = (String) SpUtils.get(this.viewRef.get().getContext(), "UserPsw", "");
                String phoneApi = (String) SpUtils.get(this.viewRef.get().getContext(), "UserPhone", "");
                // The "UserPhone" value wins as the login name, and "UserPhoneNum" is used only
                // when it is empty; for example, an empty UserPhone with UserPhoneNum set logs in
                // with UserPhoneNum.
                if (TextUtils.isEmpty(phoneApi)) {
                    name = phone;
                } else {
                    name = phoneApi;
                }
                LoginMode.login2(this.viewRef.get().getContext(), name, pwd, new LoginMode.LoginCallback() {
                    @Override
                    public void onResult(int result, String message) {
                        // Result 2 is success; 4 shows the login prompt; any other result fails.
                        // Both non-success outcomes switch the user to visitor.
                        if (result == CODE_SUCCESS) {
                            HomePagePresenter.this.viewRef.get().showLoginResult(true);
                        } else if (result != CODE_RESERVED) {
                            HomePagePresenter.this.viewRef.get().showLoginResult(false);
                            UserUtil.setUserType("visitor");
                        } else {
                            HomePagePresenter.this.viewRef.get().showLoginPrompt(message);
                            UserUtil.setUserType("visitor");
                        }
                    }
                });
                return;
            }
            this.viewRef.get().showLoginResult(false);
        }
    }

    @Override
    public void loadStatus() {
        // The novice-guide status response drives guide visibility through statusCallback, and the
        // Call is tracked for cancellation.
        Call call = this.api.getNoviceGuide(this.statusCallback);
        this.calls.add(call);
    }

    private boolean hasStoragePermission() {
        // A result of 0 equals PackageManager.PERMISSION_GRANTED; only the write permission at
        // index 1 is consulted, just as the phone-state check below uses index 0.
        int result = ContextCompat.checkSelfPermission(this.viewRef.get().getContext(), STORAGE_PERMISSIONS[1]);
        return result == 0;
    }

    private boolean hasPhoneStatePermission() {
        int result = ContextCompat.checkSelfPermission(this.viewRef.get().getContext(), PHONE_STATE_PERMISSIONS[0]);
        return result == 0;
    }

    private void checkPermissions() {
        // Runtime permissions start at API 23; on older versions neither storage nor the floating
        // window is checked here.
        if (Build.VERSION.SDK_INT >= 23) {
            if (!hasStoragePermission()) {
                requestStoragePermission();
            } else {
                checkFloatingPermission();
            }
        }
    }

    private void showStoragePermissionDialog() {
        // Non-cancelable, so it closes only through its confirm button, which asks for storage
        // again and then dismisses it; later calls reuse the same dialog.
        if (this.storagePromptDialog == null && isViewAttached()) {
            this.storagePromptDialog = new PromptDialog(this.viewRef.get().getContext(), 0);
            this.storagePromptDialog.setCancelable(false);
            this.storagePromptDialog.setTitle(this.viewRef.get().getContext().getResources().getString(R.string.tip_storage_permisson));
            this.storagePromptDialog.setContentText(this.viewRef.get().getContext().getResources().getString(R.string.content_storage_permisson));
            this.storagePromptDialog.setConfirmText(this.viewRef.get().getContext().getResources().getString(R.string.action_open_now));
            this.storagePromptDialog.setConfirmListener(new PromptDialog.OnPromptClickListener() {
                @Override
                public void onClick(PromptDialog dialog) {
                    HomePagePresenter.this.requestStoragePermission();
                    HomePagePresenter.this.storagePromptDialog.dismissWithAnimation();
                }
            });
        }
        this.storagePromptDialog.show();
    }

    private void showSettingsPermissionDialog() {
        // Also non-cancelable. Its confirm button opens app settings without dismissing it, so it
        // stays up until dismissPermissionDialog or a granted storage result closes it.
        if (this.settingsPromptDialog == null && isViewAttached()) {
            this.settingsPromptDialog = new PromptDialog(this.viewRef.get().getContext(), 0);
            this.settingsPromptDialog.setCancelable(false);
            this.settingsPromptDialog.setTitle(this.viewRef.get().getContext().getResources().getString(R.string.tip));
            this.settingsPromptDialog.setContentText(this.viewRef.get().getContext().getResources().getString(R.string.content_storage_permisson));
            this.settingsPromptDialog.setConfirmText(this.viewRef.get().getContext().getResources().getString(R.string.action_to_setting));
            this.settingsPromptDialog.setConfirmListener(new PromptDialog.OnPromptClickListener() {
                @Override
                public void onClick(PromptDialog dialog) {
                    HomePagePresenter.this.openAppSettings();
                }
            });
        }
        this.settingsPromptDialog.show();
    }

    private void requestPhoneStatePermission() {
        if (isViewAttached()) {
            ActivityCompat.requestPermissions((Activity) this.viewRef.get().getContext(), PHONE_STATE_PERMISSIONS, 82);
        }
    }

    private void requestStoragePermission() {
        if (isViewAttached()) {
            ActivityCompat.requestPermissions((Activity) this.viewRef.get().getContext(), STORAGE_PERMISSIONS, 50);
        }
    }

    private void checkFloatingPermission() {
        // Skipped when the stored "key_show_floating_permission" flag is false; the flag defaults
        // to true when unset. A special ROM whose own floating check passes still falls through to
        // the overlay check, so the hint appears if either check fails.
        if (isViewAttached() && ((Boolean) SpUtils.get(this.viewRef.get().getContext(), "key_show_floating_permission", true)).booleanValue()) {
            // Some ROMs have their own floating window permission, checked first
            if (RomUtils.isSpecialRom() && !QueueFloatingUtils.isIqooFloatAllowed(this.viewRef.get().getContext())) {
                this.viewRef.get().showFloatingHint();
            } else if (!QueueFloatingUtils.isOverlayPermissionGranted(this.viewRef.get().getContext())) {
                this.viewRef.get().showFloatingHint();
            }
        }
    }

    private void openAppSettings() {
        if (isViewAttached()) {
            // Targets the app's own details page through a "package:" URI. If no activity resolves
            // the intent, nothing starts, which avoids ActivityNotFoundException.
            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", this.viewRef.get().getContext().getPackageName(), null));
            if (intent.resolveActivity(this.viewRef.get().getContext().getPackageManager()) != null) {
                this.viewRef.get().getContext().startActivity(intent);
            }
        }
    }

    private void uploadAbnormalLog() {
        // Runs on the Timer thread. The cached error is JSON for a string map; if parsing gives
        // null, the cached error is cleared without uploading.
        if (NetworkUtils.isNetworkAvailable(this.viewRef.get().getContext())) {
            String error = AppCache.loadError();
            if (!TextUtils.isEmpty(error)) {
                Map<String, String> map2 = (Map) new Gson().fromJson(error, new TypeToken<Map<String, String>>() {
                }.getType());
                if (map2 == null) {
                    AppCache.clearError();
                    return;
                }
                // The "key" field is the digest of the current year-month string, so it changes
                // once per month.
                map2.put("key", CryptoUtil.digest(new DateTime("yyyy-MM").nowString()));
                if (isViewAttached()) {
                    // The username is the stored phone number when a view is attached and an empty
                    // string otherwise; both are added before signing, so auth covers them.
                    map2.put("uname", (String) SpUtils.get(this.viewRef.get().getContext(), "UserPhoneNum", ""));
                } else {
                    map2.put("uname", "");
                }
                String auth = CryptoUtil.digest(ParamSigner.sign(map2));
                map2.put("auth", auth);
                ApiFactory.getErrApi().abnormal(map2).enqueue(new Callback<SimpleResult>() {
                    @Override
                    public void onResponse(Call<SimpleResult> call, Response<SimpleResult> response) {
                        // The cached error is cleared only when the HTTP call succeeds and its
                        // body also reports success; any other outcome keeps it for the next
                        // reportLog.
                        if (response.isSuccessful() && response.body() != null && response.body().isSuccess()) {
                            AppCache.clearError();
                        }
                    }

                    @Override
                    public void onFailure(Call<SimpleResult> call, Throwable t) {
                    }
                });
            }
        }
    }

    @Override
    public void detachView() {
        // Cancels every tracked load request. Requests from clearMessages, reportAdClicks,
        // reportLog, login and uploadAbnormalLog are not in this list and still complete. The list
        // itself is not cleared.
        if (this.calls.size() > 0) {
            for (Call call : this.calls) {
                if (call != null) {
                    call.cancel();
                }
            }
        }
    }
}

/*
 * Runs the app's main screen: a ViewPager of tab fragments driven by a bottom bar, plus a chain of
 * start-up pop-ups (an advertising image, a medal image and a banner ad dialog). initData calls
 * initHomePage, which wires push, deep links, the presenter and a broadcast receiver, then starts
 * presenter loads whose results come back through View2 callbacks such as showBanners and
 * showLoginResult. Pop-ups run one at a time through onHomeplayUpdate and the flags bannerShowing,
 * advImageShowing and medalImageShowing; each dialog's close callback clears its flag and calls
 * onHomeplayUpdate again to show the next one. firstEnterHome, persisted in SpUtils, holds all
 * pop-ups back while the novice guide overlay is visible.
 */
package com.lornelia.cloud.app.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jzvd.JZVideoPlayer;

import com.analysys.AnalysysAgent;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lornelia.base.communication.websocket.WebSocketClientWrapper;
import com.lornelia.base.components.AppInfo;
import com.lornelia.cloud.App;
import com.lornelia.cloud.R;
import com.lornelia.cloud.activity.WebViewActivity;
import com.lornelia.cloud.app.home.hometab.HomeTabFragment;
import com.lornelia.cloud.app.home.minetab.MineTabFragment;
import com.lornelia.cloud.app.queuefloating.QueueFloatingUtils;
import com.lornelia.cloud.app.quicklogin.QuickLoginActivity;
import com.lornelia.cloud.app.serviceinfo.ServiceInfoActivity;
import com.lornelia.cloud.app.testserver.delay.DelayTestManager;
import com.lornelia.cloud.bean.BannerInfo;
import com.lornelia.cloud.core.base.BaseAcitivity;
import com.lornelia.cloud.core.base.BaseImmersionFragment;
import com.lornelia.cloud.util.AppCache;
import com.lornelia.cloud.util.AppConstants;
import com.lornelia.cloud.util.ClickThrottle;
import com.lornelia.cloud.util.ImageLoader;
import com.lornelia.cloud.util.SpUtils;
import com.lornelia.cloud.util.UserUtil;
import com.lornelia.cloud.util.addialog.AdDialog;
import com.lornelia.cloud.util.addialog.bean.AdInfo;
import com.lornelia.cloud.util.addialog.transformer.DepthPageTransformer;
import com.lornelia.cloud.wiget.dialog.HintDialog;
import com.lornelia.cloud.wiget.dialog.LoginPromptHelper;
import com.lornelia.cloud.wiget.dialog.MedalDialog;
import com.lornelia.cloud.wiget.dialog.OneButtonDialog;
import com.lornelia.dlbaselib.util.DLLogUtil;
import com.lornelia.dlbaselib.util.RomUtils;
import com.lornelia.dlbaselib.immersionbar.ImmersionBar;
import com.lornelia.gamestream.core.widget.bottomnavigationbar.BottomBar;
import com.lornelia.gamestream.core.widget.bottomnavigationbar.BottomBarTab;
import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;
import com.fennevia.util.DateTime;
import com.fennevia.util.NetworkUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomePageActivity extends BaseAcitivity implements HomePageContract.View2, BottomBar.OnTabSelectedListener {

    /**
     * Added as an action on messageReceiver's intent filter in initHomePage.
     */
    public static final String NOTIFICATION_ACTION_KEY = "HomeActNotificationKey";
    public static final String RESTART_FINISH_FLAG = "restartFinishFlag";
    public static final String WAIT_SUCCESS_FLAG = "WaitSuccFlag";

    @BindView(R.id.homeact_viewPager)
    ViewPager mViewPager;
    @BindView(R.id.ll_loading_target)
    LinearLayout mLoadingTarget;
    @BindView(R.id.homeact_guide)
    LinearLayout mHomeGuide;
    @BindView(R.id.homeact_guide_next)
    ImageView mGuideNext;
    @BindView(R.id.bottom_bar_home)
    BottomBar mBottomBarHome;
    /**
     * Assigned only through setPresenter, which the HomePagePresenter constructor or attachView
     * must reach, because initHomePage uses presenter on the very next line.
     */
    private HomePageContract.Presenter presenter;
    /**
     * Mirrors the "FirstEnterHomeKey" preference; while true, both showBanners and
     * onHomeplayUpdate skip their pop-ups. It is cleared by guideNextClicked, by the back key and,
     * for members, by onDestroy.
     */
    private boolean firstEnterHome;
    private List<AdInfo> adInfoList;
    private AdDialog adDialog;
    /**
     * Links each AdInfo in the dialog back to the banner detail it came from, so the click handler
     * can read click_type, title and share flags. showBanners rebuilds it on each call.
     */
    private Map<AdInfo, BannerInfo.BannerInfoDetial> adDetailMap;
    private Handler handler;
    private Runnable permissionCheckTask;
    /**
     * Captured once when the activity is constructed; refreshOnResume compares it with the current
     * user type to detect a visitor who has since logged in as a member.
     */
    private String userRole = UserUtil.getUserType();
    /**
     * The field default is replaced in initHomePage by the persisted "firstEntryMineTab" value.
     */
    public boolean firstEntryMineTab = true;
    public boolean fromSplashPage = false;
    /**
     * Set when the back key sends a member's task to the background; the next onResume then logs
     * in again, and showLoginResult clears it. While true, connectivity changes do not start a
     * delay test.
     */
    public boolean movedToBack = false;
    private ConnectivityManager connectivityManager;
    private boolean bannerShowing = false;
    /**
     * Becomes true once a banner dialog show has been started, so onHomeplayUpdate does not start
     * it a second time.
     */
    private boolean adDialogShown = false;
    private boolean advImageShowing = false;
    private boolean medalImageShowing = false;
    /**
     * Tracks the fragment of the selected tab so that resume and login refreshes reach the visible
     * page.
     */
    public BaseImmersionFragment currentFragment;

    private void initHomePage() {
        initPushAgent();
        //处理scheme跳转
        handleDeepLink();
        ImmersionBar.with(this).init();
        AppConstants.launchCount = getStatusBarHeight();
        // Created before presenter.loadBanner runs, because showBanners clears and fills this map.
        adDetailMap = new HashMap<>();
        // Constructing and attaching the presenter must leave presenter set; every later presenter
        // call in this method depends on that.
        new HomePagePresenter(this, getSupportFragmentManager()).attachView();
        presenter.checkAppUpdate();
        currentFragment = presenter.getFragment(0);
        firstEntryMineTab = (boolean) SpUtils.get(this, "firstEntryMineTab", true);
        IntentFilter intentFilter = new IntentFilter("com.lornelia.cloud.MESSAGE_RECEIVED_ACTION");
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(NOTIFICATION_ACTION_KEY);
        // Unregistered in onDestroy; the receiver handles the message and connectivity actions.
        registerReceiver(messageReceiver, intentFilter);
        this.firstEnterHome = (boolean) SpUtils.get(this.getContext(), "FirstEnterHomeKey", true);
        //如果是新手用户第一次进入首页，展示新手任务引导
        if (firstEnterHome && SpUtils.get(this, "KEY_FIRST_ENTER_START", "").equals("FIRST_ENTER_STATE_NOVICE") && "member".equals(UserUtil.getUserType())) {
            presenter.loadStatus();
            setGuideVisibility(View.VISIBLE);
        } else {
            // Forces firstEnterHome off even when the stored flag is still true, so pop-ups are
            // not held back for users who don't get the guide.
            setFirstEnterHome(false);
            setGuideVisibility(View.GONE);
        }
        fromSplashPage = getIntent().getBooleanExtra("com.lornelia.cloud.activity.KEY_FROM_SPLASH_PAGE", false);
        // Without the splash flag, switch control loads at once; from the splash page a member
        // logs in first, and a successful showLoginResult then loads switch control.
        if (!fromSplashPage) {
            presenter.loadSwitchControl();
        } else {
            if ("member".equals(UserUtil.getUserType())) {
                presenter.login();
            }
        }
        // A stored ad or medal image from earlier is shown right away through the pop-up chain
        // instead of waiting for the banner load.
        if (!TextUtils.isEmpty((String) SpUtils.get(this, "adv_image", "")) || !TextUtils.isEmpty((String) SpUtils.get(this, "medal_picture_url", ""))) {
            onHomeplayUpdate();
        }
        // Queue info is loaded only when overlay drawing is allowed, which needs an explicit grant
        // from API 23 (M) on and is always treated as allowed below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(this) || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            presenter.loadQueueInfo();
        }
        presenter.loadBanner();
        scheduleIdleTasks();
    }

    /**
     * The HMS connect and token results are only logged. When the launch intent carries action
     * "mipush" and a non-empty url, that page opens in WebViewActivity with a missing title passed
     * as "".
     */
    private void initPushAgent() {
        HMSAgent.connect(HomePageActivity.this, new ConnectHandler() {
            @Override
            public void onConnect(int rst) {
                DLLogUtil.log("push", "homepage -- hms onConnect : " + rst);
            }
        });
        HMSAgent.Push.getToken(new GetTokenHandler() {
            @Override
            public void onResult(int rtnCode) {
                DLLogUtil.log("push", "homepage -- hms getToken : " + rtnCode);
            }
        });
        if (!TextUtils.isEmpty(getIntent().getStringExtra("action")) && !TextUtils.isEmpty(getIntent().getStringExtra("url")) && getIntent().getStringExtra("action").equals("mipush")) {
            String title = getIntent().getStringExtra("title");
            String url = getIntent().getStringExtra("url");
            boolean share = getIntent().getBooleanExtra("share", false);
            WebViewActivity.start(this, TextUtils.isEmpty(title) ? "" : title, TextUtils.isEmpty(url) ? "" : url, share);
        }
    }

    /**
     * Handles a launch URI: a non-empty url query parameter opens WebViewActivity with the title
     * parameter (possibly null) and the share parameter (false when absent).
     */
    private void handleDeepLink() {
        if (getIntent() != null && getIntent().getData() != null) {
            String url = getIntent().getData().getQueryParameter("url");
            if (!TextUtils.isEmpty(url)) {
                WebViewActivity.start(this, getIntent().getData().getQueryParameter("title"), url, getIntent().getData().getBooleanQueryParameter("share", false));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Permission dialogs are closed on each resume before the page refresh logic runs.
        presenter.dismissPermissionDialog();
        refreshOnResume();
    }

    /**
     * Two cases. After the back key moved the task away, the user logs in again and
     * showLoginResult refreshes the tab. Otherwise, if the user was a visitor at construction and
     * is now a member (userRole "visitor", current type "member"), the visible tab reloads
     * directly: HomeTabFragment with loadData(true), MineTabFragment with reloadData.
     */
    private void refreshOnResume() {
        if (movedToBack) {
            presenter.login();
        } else {
            if ("member".equals(UserUtil.getUserType()) && !"member".equals(userRole)) {
                if (currentFragment != null) {
                    if (currentFragment instanceof HomeTabFragment) {
                        ((HomeTabFragment) currentFragment).loadData(true);
                    } else if (currentFragment instanceof MineTabFragment) {
                        ((MineTabFragment) currentFragment).reloadData();
                    }
                }
            }
        }
    }

    @Override
    protected View getLoadingView() {
        return mLoadingTarget;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home_page;
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        initHomePage();
    }

    @Override
    public void onNetworkChanged(int state) {
    }

    @Override
    public void setPresenter(HomePageContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        // Results are passed to the presenter only when one is attached, because this callback can
        // arrive outside the presenter's lifetime.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (presenter != null) {
            presenter.onPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onDestroy() {
        ImmersionBar.with(this).destroy();
        // Records the first visit as done for members, so the novice guide appears at most once.
        if (firstEnterHome && "member".equals(UserUtil.getUserType())) {
            firstEnterHome = false;
            SpUtils.put(getContext(), "FirstEnterHomeKey", false);
        }
        if (presenter != null) {
            presenter.detachView();
        }
        // Removes the pending overlay check so its Runnable cannot run after the activity is gone.
        if (handler != null) {
            if (permissionCheckTask != null) {
                handler.removeCallbacks(permissionCheckTask);
            }
            permissionCheckTask = null;
            handler = null;
        }
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; any exception in this block is swallowed.
            unregisterReceiver(messageReceiver);
            super.onDestroy();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void setPagerAdapter(PagerAdapter adapter) {
        mViewPager.setAdapter(adapter);
        // The off-screen limit equals the page count, so every tab fragment stays alive while
        // switching; with three tabs the limit is 3. getAdapter is non-null because it was set on
        // the line before.
        mViewPager.setOffscreenPageLimit(mViewPager.getAdapter().getCount());
    }

    @Override
    public void initBottomBar() {
        // Tab order in presenter.getTabs sets the indexes used elsewhere: onTabSelected tracks 0,
        // 1 and 2 as home, find and mine.
        int size = presenter.getTabs().size();
        for (int i = 0; i < size; i++) {
            mBottomBarHome.addItem(new BottomBarTab(this, presenter.getTabs().get(i).getIconRes(), presenter.getTabs().get(i).getPressedIconRes(), presenter.getTabs().get(i).getTitle()));
        }
        mBottomBarHome.setOnTabSelectedListener(this);
        mBottomBarHome.bindViewPage(mViewPager);
    }

    /**
     * 设置tab的图片提示
     *
     * @param index tab
     */
    public void setTabImageTip(int index, int visible, int count) {
        // Visibility is always applied, but the count and its pixel size are set only for VISIBLE
        // with count above 0; setTabImageTip(2, View.GONE, -1) therefore just hides the tip.
        if (mBottomBarHome != null) {
            BottomBarTab item = mBottomBarHome.getItem(index);
            if (item != null) {
                item.setImageTipVisible(visible);
                if (visible == View.VISIBLE && count > 0) {
                    item.setImageTip(count, getResources().getDimensionPixelOffset(R.dimen.px78), getResources().getDimensionPixelOffset(R.dimen.px30));
                }
            }
        }
    }

    /**
     * 切换tab的红点显示状态
     *
     * @param index tab
     */
    public void setTabRedDot(int index, boolean visible) {
        // Does nothing before the bar is bound or for an index with no tab.
        if (mBottomBarHome != null) {
            BottomBarTab item = mBottomBarHome.getItem(index);
            if (item != null) {
                item.setRedDot(visible);
            }
        }
    }

    /**
     * 选择某个tab
     *
     * @param index tab
     */
    public void selectTab(int index) {
        if (mBottomBarHome != null) {
            mBottomBarHome.setCurrentItem(index);
        }
    }

    @Override
    public void showBanners(List<BannerInfo.BannerInfoDetial> list) {
        // A null or empty list returns early, which keeps the previous dialog, list and map.
        if (list == null || list.isEmpty()) {
            return;
        }
        adDetailMap.clear();
        adInfoList = new ArrayList<>(list.size());
        // Today's date as yyyy/MM/dd, compared with the date stored the last time a banner passed
        // the filter.
        DateTime dateTime0 = new DateTime("yyyy/MM/dd", System.currentTimeMillis());
        String lastShowTime = AppCache.getString("key_home_box_banner_showed_time");
        for (BannerInfo.BannerInfoDetial detial : list) {
            boolean firstShowDetial;
            // With no stored date, every show_rule "2" banner counts as first shown; otherwise it
            // counts only when compareWith returns a positive result.
            if (TextUtils.isEmpty(lastShowTime)) {
                firstShowDetial = true;
            } else {
                firstShowDetial = dateTime0.compareWith(lastShowTime) > 0;
            }
            // show_rule "1" shows on every load and "2" only on a first showing; any other rule
            // value is skipped.
            boolean onlyFirstTime = "2".equals(detial.getShow_rule()) && firstShowDetial;
            boolean everyTime = "1".equals(detial.getShow_rule());
            if ((onlyFirstTime || everyTime)) {
                //按可见用户组过滤，游客不展示分组banner
                boolean isValidate = detial.getVisual_group() == 1
                        ? !"visitor".equals(UserUtil.getUserType()) && UserUtil.isOldUser()
                        : true;
                // Visual group 1 keeps only non-visitor old users, group 2 only non-visitor new
                // users, and any other group is visible to all.
                if (detial.getVisual_group() == 2) {
                    isValidate = !"visitor".equals(UserUtil.getUserType()) && !UserUtil.isOldUser();
                }
                if (!isValidate) {
                    continue;
                }
                AdInfo info = new AdInfo(detial.getTitle(), detial.getClick_url(), detial.getAd_image());
                adInfoList.add(info);
                adDetailMap.put(info, detial);
                // Stores today's date as soon as one banner passes. lastShowTime was read before
                // the loop, so every rule "2" banner in this list still qualifies, but on a later
                // call with the same date they are filtered out.
                AppCache.saveString("key_home_box_banner_showed_time", dateTime0.toString());
            }
        }
        if (adInfoList.size() != 0) {
            // The whole server list is cached, not just the filtered banners; if none passed the
            // filter, nothing is cached and no dialog is built.
            AppCache.saveBannerList(list, "key_home_box_banner_info");
        } else {
            return;
        }
        // The dialog is built only outside the novice guide and when the ad switch is "1";
        // otherwise adDialog keeps its earlier value, and showAdDialog does nothing for null.
        if (!firstEnterHome && "1".equals(App.getAdSwitch())) {
            adDialog = new AdDialog(this, adInfoList);
            adDialog.setOnAdClickListener(new AdDialog.OnAdClickListener() {
                @Override
                public void onAdClick(View one, AdInfo adInfo) {
                    // A visitor's click opens quick login and leaves the dialog open; a member's
                    // click is tracked, routed by click_type, and then the dialog closes.
                    if (UserUtil.getUserType().equals("visitor")) {
                        QuickLoginActivity.start(getContext(), 1);
                    } else {
                        MobclickAgent.onEvent(HomePageActivity.this, "SY_02");
                        BannerInfo.BannerInfoDetial detail = adDetailMap.get(adInfo);
                        if (detail != null) {
                            // Type "1" opens the banner's URL in the web view and type "4" shows
                            // its bulletin; types "2" and "3" do no navigation but are still
                            // tracked.
                            if ("1".equals(detail.getClick_type())) {
                                WebViewActivity.start(HomePageActivity.this, detail.getTitle(), detail.getClick_url(), "1".equals(detail.getIs_share()));
                            } else if ("2".equals(detail.getClick_type())) {
                            } else if ("3".equals(detail.getClick_type())) {
                            } else if ("4".equals(detail.getClick_type())) {
                                showBulletin(detail.getBulletin());
                            }
                            Map<String, Object> map = new HashMap<>(1);
                            map.put("banner_title", TextUtils.isEmpty(detail.getTitle()) ? "" : detail.getTitle());
                            AnalysysAgent.track(AppInfo.getContext(), "home_dialog", map);
                        }
                        // Clicks are reported for the whole filtered list, not only the banner
                        // that was clicked.
                        presenter.reportAdClicks(adInfoList);
                        adDialog.dismissDialog();
                        bannerShowing = false;
                        // Clearing bannerShowing before onHomeplayUpdate lets the chain move on to
                        // any pending image dialog.
                        onHomeplayUpdate();
                    }
                }
            });
            adDialog.setOnCloseClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.reportAdClicks(adInfoList);
                    bannerShowing = false;
                    onHomeplayUpdate();
                }
            });
            // Shown now only if no image dialog is open; otherwise onHomeplayUpdate retries once
            // those dialogs close, because adDialogShown is still false.
            showAdDialog(adDialog, adInfoList);
        }
    }

    @Override
    public void showLoginResult(boolean isSuccess) {
        // Cleared on both outcomes, so the next onResume does not log in again.
        movedToBack = false;
        if (isSuccess) {
            // After a successful login, switch control reloads and the visible tab refreshes: home
            // data without the flag used on resume, or mine with the cached user info.
            presenter.loadSwitchControl();
            if (currentFragment != null) {
                //刷新当前页面数据
                if (currentFragment instanceof HomeTabFragment) {
                    ((HomeTabFragment) currentFragment).loadData(false);
                } else if (currentFragment instanceof MineTabFragment) {
                    ((MineTabFragment) currentFragment).showUserInfo(AppCache.loadUserInfo());
                }
            }
        } else {
            // A failed login shows the dialog only while a network connection exists. Confirming
            // switches to visitor mode, removes the stored token, opens quick login, disconnects
            // the WebSocket and finishes this activity.
            if (NetworkUtils.isConnected(this)) {
                OneButtonDialog.showWithCallback(this, getString(R.string.autoLogin_failed), new OneButtonDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        //游客登录
                        UserUtil.setUserType("visitor");
                        SpUtils.remove(HomePageActivity.this, "UserToken");
                        QuickLoginActivity.start(HomePageActivity.this, 1);
                        WebSocketClientWrapper.getInstance().disConnect();
                        finish();
                    }
                });
            }
        }
    }

    @Override
    public void showLoginPrompt(String message) {
        LoginPromptHelper.showLoginPromptDialog(this, message);
    }

    @Override
    public void setGuideVisibility(int visibility) {
        mHomeGuide.setVisibility(visibility);
    }

    @Override
    public void setFirstEnterHome(boolean firstEnterHome) {
        this.firstEnterHome = firstEnterHome;
    }

    @Override
    public void showFloatingHint() {
        final HintDialog dialog = new HintDialog(this);
        dialog.setTitleText(getString(R.string.floating_permission_title));
        dialog.setTitleVisible(true);
        dialog.setContent(getString(R.string.is_open_floating_permission));
        dialog.setButtonTexts(getString(R.string.action_not_prompt), getString(R.string.action_open_now));
        dialog.setListener(new HintDialog.HintDialogListener() {
            @Override
            public void onButtonClick(int which) {
                // Button 1 turns off further floating prompts. Button 2 opens overlay settings,
                // through the ROM-specific page on custom ROMs or the system intent with request
                // code 100, which onActivityResult checks.
                if (which == 1) {
                    SpUtils.put(HomePageActivity.this, "key_show_floating_permission", false);
                    dialog.dismiss();
                } else if (which == 2) {
                    if (RomUtils.isCustomRom()) {
                        QueueFloatingUtils.openFloatSettings(HomePageActivity.this);
                    } else {
                        try {
                            startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())), 100);
                        } catch (Exception e) {
                            QueueFloatingUtils.openFloatSettings(HomePageActivity.this);
                        }
                    }
                }
            }
        });
        dialog.show();
    }

    @Override
    public void onTabSelected(int position, int prePosition) {
        // currentFragment is updated before the page changes so refreshes reach the newly selected
        // tab.
        currentFragment = presenter.getFragment(position);
        mViewPager.setCurrentItem(position, true);
        switch (position) {
            case 0:
                AnalysysAgent.track(AppInfo.getContext(), "tab_home");
                break;
            case 1:
                AnalysysAgent.track(AppInfo.getContext(), "tab_find");
                break;
            case 2:
                AnalysysAgent.track(AppInfo.getContext(), "tab_mine");
                break;
            default:
                break;
        }
        // On the first visit to tab 2 the image tip is hidden and the visit is persisted; the
        // fragment at index 2 is cast to MineTabFragment.
        if (position == 2 && firstEntryMineTab) {
            //首次进入我的隐藏小红点
            setTabImageTip(2, View.GONE, -1);
            firstEntryMineTab = false;
            SpUtils.put(this, "firstEntryMineTab", false);
            ((MineTabFragment) currentFragment).refreshTabRedDot();
        }
    }

    @Override
    public void onTabUnselected(int position) {

    }

    @Override
    public void onTabReselected(int position) {

    }

    //拦截返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // When the video player consumes the back press, the key is used up here.
            if (JZVideoPlayer.backPress()) {
                return true;
            }
            // Members send the task to the background instead of finishing, and the next onResume
            // logs them in again; visitors fall through to the default back behaviour.
            if ("member".equals(UserUtil.getUserType())) {
                moveTaskToBack(true);
                movedToBack = true;
                if (firstEnterHome) {
                    firstEnterHome = false;
                    SpUtils.put(this.getContext(), "FirstEnterHomeKey", false);
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onHomeplayUpdate() {
        super.onHomeplayUpdate();
        // Pop-ups run only after the novice guide is gone, in priority order: advertising image,
        // then medal image, then the banner dialog, each only while no banner dialog is open. For
        // example, with both images stored, the first call shows the ad image, its confirm shows
        // the medal, and the medal's confirm shows the banner dialog if it has not been shown.
        if (!"1".equals("2") && !firstEnterHome) {
            if (!TextUtils.isEmpty((String) SpUtils.get(this, "adv_image", "")) && !advImageShowing && !bannerShowing) {
                showAdvImageDialog();
            } else if (!TextUtils.isEmpty((String) SpUtils.get(this, "medal_picture_url", "")) && !medalImageShowing && !bannerShowing) {
                showMedalDialog();
            } else if (!bannerShowing && !adDialogShown) {
                showAdDialog(adDialog, adInfoList);
            }
        }
    }

    private void showAdvImageDialog() {
        final String adImage = (String) SpUtils.get(this, "adv_image", "");
        if (TextUtils.isEmpty(adImage)) {
            return;
        }
        MedalDialog advDialog = new MedalDialog(this, adImage, false, new MedalDialog.OnMedalActionListener() {
            @Override
            public void onConfirm() {
                advImageShowing = false;
                onHomeplayUpdate();
            }
        });
        // The stored key is removed before the dialog shows, so each stored image appears once.
        SpUtils.remove(HomePageActivity.this, "adv_image");
        advDialog.showDialog();
        advImageShowing = true;
    }

    private void showMedalDialog() {
        String medalImage = (String) SpUtils.get(this, "medal_picture_url", "");
        if (TextUtils.isEmpty(medalImage)) {
            return;
        }
        MedalDialog medalDialog = new MedalDialog(this, medalImage, true, new MedalDialog.OnMedalActionListener() {
            @Override
            public void onConfirm() {
                medalImageShowing = false;
                onHomeplayUpdate();
            }
        });
        SpUtils.remove(this, "medal_picture_url");
        // Besides removing the stored URL, showing the medal has the presenter clear messages.
        presenter.clearMessages(this);
        medalDialog.showDialog();
        medalImageShowing = true;
    }

    private void showAdDialog(final AdDialog adDialog, final List<AdInfo> adInfos) {
        // Returns quietly while an image dialog is open; the flags are set before the first image
        // loads, so a repeat call during loading does not start the dialog twice.
        if (adDialog != null && adInfos != null && adInfos.size() != 0) {
            if (!medalImageShowing && !advImageShowing) {
                bannerShowing = true;
                adDialogShown = true;
                ImageLoader.loadImageIntoTarget(this, adInfos.get(0).getActivityImg(), new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        // The dialog appears only after Glide has delivered the first banner
                        // image.
                        adDialog.setPadding(42).setPageTransformer(new DepthPageTransformer()).setBounciness(0.0d).setOverScreen(true).setWidthPerHeight(0.699f).show(-12);
                    }
                });
            }
        }
    }

    private void scheduleIdleTasks() {
        // 主线程空闲时执行一次
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                if (UserUtil.isDelayTestEnabled()) {
                    DelayTestManager.getInstance().scheduleTestOnIdle();
                }
                presenter.reportLog();
                // Returning false removes this IdleHandler, so the delay test and log report run
                // only once, on the first idle moment.
                return false;
            }
        });
    }

    private int getStatusBarHeight() {
        // Returns 0 below API 19 or when the platform has no status_bar_height dimension.
        int statusBarHeight = 0;
        //获取status_bar_height资源的ID
        if (Build.VERSION.SDK_INT >= 19) {
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                //根据资源ID获取状态栏高度
                statusBarHeight = getResources().getDimensionPixelOffset(resourceId);
            }
        }
        return statusBarHeight;
    }

    /**
     * 引导层的点击不做处理
     */
    @OnClick(R.id.homeact_guide)
    public void guideClicked() {
    }

    /**
     * 点击下一步按钮隐藏新人任务引导总页面
     */
    @OnClick(R.id.homeact_guide_next)
    public void guideNextClicked() {
        // Rapid repeat taps are ignored so the service info page does not open twice.
        if (ClickThrottle.isRapidTap()) {
            return;
        }
        SpUtils.put(this.getContext(), "key_show_serviceinfo_guide", true);
        ServiceInfoActivity.startWithTitleColor(this, "PRODUCT68", "");
        setGuideVisibility(View.GONE);
        firstEnterHome = false;
        // Hides the guide and persists that the first visit is over, so later launches go straight
        // to the normal pop-up chain.
        SpUtils.put(this.getContext(), "FirstEnterHomeKey", false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 comes from the overlay settings intent in showFloatingHint. The overlay
        // grant is checked 800 ms later on the main looper, and a toast is shown if it is still
        // missing; onDestroy removes this task.
        if (requestCode == 100 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            permissionCheckTask = new Runnable() {
                @RequiresApi(Build.VERSION_CODES.M)
                @Override
                public void run() {
                    if (!Settings.canDrawOverlays(HomePageActivity.this)) {
                        showMessage(getString(R.string.floating_perimssion_fail));
                    }
                }
            };
            handler.postDelayed(permissionCheckTask, 800);
        }
    }

    private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The message action reports a successful login to listener when one is registered. A
            // connectivity change starts a delay test only when a network is available, the task
            // was not sent to the background, and the test is enabled.
            if ("com.lornelia.cloud.MESSAGE_RECEIVED_ACTION".equals(intent.getAction())) {
                if (listener != null) {
                    listener.onLoginResult(true);
                }
            } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                // ConnectivityManager is fetched once, on the first connectivity broadcast, and
                // reused after that.
                if (connectivityManager == null) {
                    connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                }
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                //网络可用且未退到后台时才执行延时测试
                if (networkInfo != null && networkInfo.isAvailable() && !movedToBack && UserUtil.isDelayTestEnabled()) {
                    DelayTestManager.getInstance().scheduleTestOnIdle();
                }
            }
        }
    };
    /**
     * Public so other code can register for login results delivered through messageReceiver; it
     * may be null, and the receiver checks for that.
     */
    public LoginResultCallback listener;

    public interface LoginResultCallback {
        void onLoginResult(boolean isSuccess);
    }

}

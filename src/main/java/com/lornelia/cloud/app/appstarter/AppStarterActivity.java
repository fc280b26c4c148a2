/*
 * Runs the launch screen: it shows either a swipeable first-start guide that ends in novice and
 * veteran buttons, or a splash image with a countdown skip label, then sends members to the home
 * page and everyone else to quick login. onCreate picks the layout, then builds a
 * StarterPresenter, whose constructor hands itself back through setPresenter and whose attachView
 * requests the launcher banner. The splash picture, click target and duration come from data
 * cached earlier, not from that request. The skip label, the end of the countdown and the return
 * from a banner web page all lead to enterMain, which runs presenter.init and finishes the
 * activity.
 */
package com.lornelia.cloud.app.appstarter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.analysys.AnalysysAgent;
import com.lornelia.base.db.SPController;
import com.lornelia.base.util.ViewUtils;
import com.lornelia.cloud.R;
import com.lornelia.cloud.activity.WebViewActivity;
import com.lornelia.cloud.app.home.HomePageActivity;
import com.lornelia.cloud.app.quicklogin.QuickLoginActivity;
import com.lornelia.cloud.bean.BannerInfo;
import com.lornelia.cloud.core.common.MainThreadExecutor;
import com.lornelia.cloud.util.AppCache;
import com.lornelia.cloud.util.SpUtils;
import com.lornelia.cloud.util.UserUtil;
import com.lornelia.cloud.wiget.adapter.ImageVPAdapter;
import com.lornelia.gamestream.core.ui.dialog.prompt.PromptDialog;
import com.lornelia.gamestream.core.utils.GSLog;
import com.lornelia.gamestream.core.utils.OnNoDoubleClickListener;
import com.lornelia.gamestream.core.widget.pageindicatorview.PageIndicatorView;
import com.lornelia.gamestream.core.widget.pageindicatorview.animation.type.AnimationType;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 启动界面
 */
public class AppStarterActivity extends Activity implements StarterContract.View2 {

    /**
     * Request code sent with the phone-state permission request.
     */
    private static final int requestPermissionCode = 0x52;
    private static final int defaultSkipSeconds = 5;

    private StarterContract.Presenter presenter;

    private TextView skipView;

    /**
     * The timer's background thread runs countdownTask. Both are dropped and recreated rather than
     * reused, because a cancelled Timer cannot schedule again.
     */
    private Timer countdownTimer;
    private TimerTask countdownTask;

    /**
     * Seconds left on the splash. The timer thread reads it, and the main thread decrements it
     * inside the posted label update.
     */
    private int remainingSeconds;

    /**
     * Splash banner loaded from AppCache. It is null when nothing is cached, so banner clicks do
     * nothing and the default duration is kept.
     */
    private BannerInfo.BannerInfoDetial banner;
    /**
     * Set once the banner's web page is opened. From then on skip() does nothing and onResume does
     * the navigation instead.
     */
    private boolean bannerClicked;
    /**
     * Key in this activity's own preferences. It stays true until the user taps one of the choices
     * on the first-start pages.
     */
    private static final String firstStartKey = "KEY_FIRST_START";

    private static final boolean debugEnabled = false;


    private static final String[] permissions = new String[]{
            Manifest.permission.READ_PHONE_STATE
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        long startTime = System.currentTimeMillis();
        // When the app's task is already running, a launcher tap can start this activity on top of
        // it. Finishing here brings back the existing screen instead of replaying the splash.
        if (!isTaskRoot()) {
            final Intent intent = getIntent();
            if (intent != null) {
                final String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) &&
                        Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }
        }
        boolean firstStart = getPreferences(MODE_PRIVATE).getBoolean(firstStartKey, true);
        if (firstStart && "1".equals("1")) {
            // 首次打开 且开关开启时才可见
            setContentView(R.layout.activity_first_start);
            setupFirstStartPages();
        } else {
            setContentView(R.layout.activity_start);
            setupStarterScreen();
        }

        // This must run before any enterMain call. The constructor calls setPresenter, which fills
        // the presenter field that enterMain uses.
        StarterPresenter starterPresenter = new StarterPresenter(this);
        starterPresenter.attachView();

        requestPhonePermission();
        // Measures only the time spent in onCreate and logs it for startup timing.
        long timeDiff = System.currentTimeMillis() - startTime;
        GSLog.info(" ------startDiff----->" + timeDiff);
    }

    /**
     * Wires the guide pager, its page indicator and the two choice buttons. The choice layout
     * appears only as the user swipes onto the last page, and this path starts no countdown.
     */
    private void setupFirstStartPages() {
        final ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager_first_start);
        final LinearLayout firstEnterLayout = (LinearLayout) findViewById(R.id.first_enter_layout);
        TextView firstEnterNovice = (TextView) findViewById(R.id.tv_first_enter_novice);
        TextView firstEnterVeteran = (TextView) findViewById(R.id.tv_first_enter_veteran);
        PageIndicatorView pageIndicatorView = (PageIndicatorView) findViewById(R.id.piv_first_start);

        pageIndicatorView.setViewPager(viewPager);
        pageIndicatorView.setAnimationType(AnimationType.NONE);

        final ImageVPAdapter imageAdapter = new ImageVPAdapter();
        viewPager.setAdapter(imageAdapter);
        // Keeps every guide page alive, so swiping back and forth never rebuilds them.
        viewPager.setOffscreenPageLimit(imageAdapter.getCount());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // position is the page at the left edge, and positionOffset runs from 0 to 1
                // toward the next page. Scrolling from the second-to-last page fades the choice
                // layout in and slides it up from a px232 offset, and dragging back from the last
                // page reverses this. For example, halfway between the two pages (offset 0.5) the
                // layout has alpha 0.5 and sits half of px232 lower.
                if (firstEnterLayout != null) {
                    if (position == imageAdapter.getCount() - 1) {
                        firstEnterLayout.setAlpha(1f - positionOffset);
                        firstEnterLayout.setTranslationY(firstEnterLayout.getResources().getDimensionPixelOffset(R.dimen.px232) * positionOffset);
                    } else if (position == imageAdapter.getCount() - 2) {
                        if (firstEnterLayout.getVisibility() != View.VISIBLE) {
                            firstEnterLayout.setVisibility(View.VISIBLE);
                        }
                        firstEnterLayout.setAlpha(positionOffset);
                        firstEnterLayout.setTranslationY((1f - positionOffset) * firstEnterLayout.getResources().getDimensionPixelOffset(R.dimen.px232));
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Both buttons clear the first-start flag so the next launch shows the splash, record the
        // choice under KEY_FIRST_ENTER_START, and enter the app as a first install.
        firstEnterNovice.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                MobclickAgent.onEvent(AppStarterActivity.this, "KP_XS");
                getPreferences(MODE_PRIVATE).edit().putBoolean(firstStartKey, false).apply();
                SpUtils.putString(AppStarterActivity.this, "KEY_FIRST_ENTER_START", "FIRST_ENTER_STATE_NOVICE");
                enterMain(true);

            }
        });

        firstEnterVeteran.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                MobclickAgent.onEvent(AppStarterActivity.this, "KP_LYH");
                getPreferences(MODE_PRIVATE).edit().putBoolean(firstStartKey, false).apply();
                SpUtils.putString(AppStarterActivity.this, "KEY_FIRST_ENTER_START", "FIRST_ENTER_STATE_VETERN");
                enterMain(true);
            }
        });
    }

    /**
     * Routes by the user type from UserUtil. "member" goes to the home page, marked as coming from
     * the splash; anyone else goes to quick login, which gets the extra first-install argument
     * only when the flag is true. presenter.init then sends the startup reports, and finish
     * removes the splash from the back stack.
     */
    private void enterMain(boolean firstInstall) {
        if ("member".equals(UserUtil.getUserType())) { // 会员用户
            Intent intent = new Intent(this, HomePageActivity.class);
            intent.putExtra("com.lornelia.cloud.activity.KEY_FROM_SPLASH_PAGE", true);
            startActivity(intent);
        } else {
            if (firstInstall) {
                QuickLoginActivity.start(this, 1, true);
            } else {
                QuickLoginActivity.start(this, 1);
            }
        }
        presenter.init();
        finish();
    }

    /**
     * 申请权限
     */
    private void requestPhonePermission() {
        ActivityCompat.requestPermissions(this, permissions, requestPermissionCode);
    }

    /**
     * Shows the splash image, wires the skip label and starts the countdown. It is used on every
     * launch after the first-start choice has been made.
     */
    private void setupStarterScreen() {
        boolean partnerOpen = false;
        SimpleDraweeView drawee = (SimpleDraweeView) findViewById(R.id.sdv_starter);
        if (!partnerOpen) {
            // An empty stored path falls back to the bundled guide image below.
            String starterImagePath = SPController.getInstance().getString("KEY_STARTER_IMAGE_PATH", "");

            // 有缓存的启动图则显示，否则显示默认图
            ImageRequestBuilder builder;
            if (!TextUtils.isEmpty(starterImagePath)) {
                // The stored value is a plain file path, so the file scheme is added to load it as
                // a URI.
                builder = ImageRequestBuilder.newBuilderWithSource(Uri.parse("file://" + starterImagePath));
            } else {
                builder = ImageRequestBuilder.newBuilderWithResourceId(R.mipmap.guide_01);
            }

            drawee.setImageRequest(builder.build());
            drawee.setOnClickListener(new OnNoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    onBannerClick();
                }
            });
        }

        skipView = (TextView) findViewById(R.id.tv_starter);
        skipView.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                skip();
            }
        });
        int skipSeconds = defaultSkipSeconds;

        // show_time overrides the default only when it is all digits. "3" gives a three-second
        // countdown, while "3s" or an empty value keeps 5.
        banner = AppCache.loadSplashInfo();
        if (banner != null) {
            String showTime = banner.getShow_time();
            if (!TextUtils.isEmpty(showTime) && TextUtils.isDigitsOnly(showTime)) {
                skipSeconds = Integer.parseInt(showTime);
            }
        }
        startCountdown(skipSeconds);
    }


    /**
     * Only click type "1" reacts. It opens click_url in the in-app web page and sets
     * bannerClicked, so the countdown no longer navigates and coming back here calls enterMain
     * from onResume. The banner title is tracked, as an empty string when it is missing.
     */
    private void onBannerClick() {
        if (banner != null) {
            MobclickAgent.onEvent(this, "KP_01");
            if ("1".equals(banner.getClick_type())) { // 跳转内部web
                bannerClicked = true;
                WebViewActivity.openPage(this, null, banner.getClick_url());

                Map<String, Object> map = new HashMap<>(1);
                map.put("banner_title", TextUtils.isEmpty(banner.getTitle()) ? "" : banner.getTitle());
                AnalysysAgent.track(this, "open_screen_banner", map);

            } else if ("2".equals(banner.getClick_type())) {
            }
        }
    }

    /**
     * Shows the label at once, then schedules the task with no delay and a one-second period. With
     * 5 seconds, the label reads 5 and then 4 down to 1, because each posted update lowers the
     * count. The tick that finds the count at 0 stops the timer and calls skip, about five seconds
     * in.
     */
    private void startCountdown(int skipSeconds) {
        remainingSeconds = skipSeconds;
        if (skipView != null) {
            final String skipTip = getString(R.string.skip_tip);
            if (skipView.getVisibility() != View.VISIBLE) {
                ViewUtils.fadeIn(skipView);
            }
            skipView.setText(String.format(skipTip, remainingSeconds));

            if (countdownTimer == null) {
                countdownTimer = new Timer();
            }
            if (countdownTask == null) {
                countdownTask = new TimerTask() {
                    @Override
                    public void run() {
                        if (remainingSeconds <= 0) {
                            stopCountdown();
                            skip();
                        }
                        // The label can only be changed on the main thread, so the text update and
                        // the decrement are posted there from the timer thread.
                        MainThreadExecutor.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                skipView.setText(String.format(skipTip, remainingSeconds--));
                            }
                        });
                    }
                };
            }
            countdownTimer.schedule(countdownTask, 0, 1000);
        }
    }

    /**
     * Cancels the timer and task and clears both fields. Repeated calls then do nothing, and a
     * later startCountdown builds fresh ones.
     */
    private void stopCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        if (countdownTask != null) {
            countdownTask.cancel();
            countdownTask = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume bannerClicked is false. It is true only when coming back from the
        // banner's web page.
        if (bannerClicked) {
            // 顶部webview返回
            enterMain(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer thread so a pending tick cannot call skip after the activity is gone.
        stopCountdown();
    }

    /**
     * Shared by the skip label and the end of the countdown. Stopping the countdown first keeps
     * the timer from calling enterMain a second time.
     */
    private void skip() {
        if (!bannerClicked) {
            //跳过 banner 倒计时时 若当前在web界面且点击返回按钮 禁止倒计时结束时执行下面语句
            stopCountdown();
            enterMain(false);
        }
    }

    /**
     * Called from the StarterPresenter constructor.
     */
    @Override
    public void setPresenter(StarterContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * The remaining view callbacks are empty: this screen shows no messages, dialogs or loading
     * state, and getPromptDialog returns null.
     */
    @Override
    public void showError(String msg) {

    }

    @Override
    public void hideDialog() {

    }

    @Override
    public void showWarning(String msg) {

    }

    @Override
    public PromptDialog getPromptDialog() {
        return null;
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showMessage(String msg) {

    }

    @Override
    public void showInfo(String msg) {

    }

    @Override
    public void clearMessages() {

    }

    @Override
    public void showDialog(String msg, View.OnClickListener onConfirmClickListener) {

    }

    @Override
    public void showConfirmDialog(String msg, View.OnClickListener onConfirmClickListener) {

    }

    /**
     * Returns the activity itself as the context.
     */
    @Override
    public Context getContext() {
        return this;
    }
}

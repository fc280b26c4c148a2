/*
 * Shows one product's cloud-machine detail screen and hands the user's actions to a presenter. The
 * static start methods store the product code in a shared static field before launching, and
 * initData builds the presenter, which must reach setPresenter before requestServiceInfo runs. The
 * presenter answers through setServiceInfo, setBanners and setServiceState. These fill the machine
 * id, type, mode, status and game labels, which the click handlers later send back to the
 * presenter. A fast-start game account is saved per product code through AccountStorage, and
 * accountReceiver drops that link when the matching game account is deleted.
 */
package com.lornelia.cloud.app.serviceinfo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.analysys.AnalysysAgent;
import com.lornelia.base.components.AppInfo;
import com.lornelia.base.widget.dlsnakbar.DLSnackbar;
import com.lornelia.cloud.App;
import com.lornelia.cloud.R;
import com.lornelia.cloud.activity.WebViewActivity;
import com.lornelia.cloud.app.accountassistant.helper.AccountStorage;
import com.lornelia.cloud.app.quicklogin.QuickLoginActivity;
import com.lornelia.cloud.app.serviceinfo.quicklogin.GameAccountPopup;
import com.lornelia.cloud.bean.BannerInfo;
import com.lornelia.cloud.bean.ServiceInfo;
import com.lornelia.cloud.bean.ServiceInfoAd;
import com.lornelia.cloud.bean.ServiceInfoFun;
import com.lornelia.cloud.bean.ServiceState;
import com.lornelia.cloud.core.base.BaseAcitivity;
import com.lornelia.cloud.core.common.arclayout.ArcLayout;
import com.lornelia.gamestream.core.widget.DLTitleBar;
import com.lornelia.cloud.receiver.AppBroadCastReceiver;
import com.lornelia.cloud.util.AppCache;
import com.lornelia.cloud.util.AppConstants;
import com.lornelia.cloud.util.ClickThrottle;
import com.lornelia.cloud.util.ImageLoader;
import com.lornelia.cloud.util.SpUtils;
import com.lornelia.cloud.util.UserUtil;
import com.lornelia.cloud.util.addialog.AdDialog;
import com.lornelia.cloud.util.addialog.bean.AdInfo;
import com.lornelia.cloud.util.addialog.transformer.DepthPageTransformer;
import com.lornelia.cloud.wiget.drag.DragTouchListener;
import com.lornelia.cloud.wiget.adapter.GameInfoAdapter;
import com.lornelia.cloud.wiget.adapter.ServiceInfoAdapter;
import com.lornelia.cloud.wiget.dialog.BaseDialogFragment;
import com.lornelia.cloud.wiget.dialog.CommonDialog;
import com.lornelia.cloud.wiget.view.TextSizeSpan;
import com.lornelia.gamestream.core.bean.GameAccountInfo;
import com.lornelia.gamestream.core.loader.DLImageLoader;
import com.lornelia.gamestream.core.loader.IDLImageCallback;
import com.kf5.sdk.helpcenter.ui.HelpCenterTypeActivity;
import com.fennevia.util.ActivityStack;
import com.fennevia.util.DateTime;
import com.fennevia.util.NetworkUtils;
import com.fennevia.view.adapter.ItemAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceInfoActivity extends BaseAcitivity implements ServiceInfoContract.ServiceInfoPresenter, ItemAdapter.ItemClickListener {
    /**
     * Intent extra key for the colour passed by startWithTitleColor; initData reads it once
     * through applyTitleColor.
     */
    private static final String TITLE_COLOR_KEY = "KEY_TITILE_COLOR";
    /**
     * Fallback colour used when no colour is given or the given string fails to parse.
     */
    public static final String DEFAULT_TITLE_COLOR = "#353535";

    // 服务器接口标示
    public static String productCode; // 产品code
    /**
     * Stays empty until setServiceState fills it; repair and logout requests send it as it is.
     */
    private String serviceCid = "";         // 云蟾蜍id
    private String serviceType = "";        // 服务器type
    private int mode;                   // 服务器模式，=0定时模式，=1包天模式(昼夜轮换)
    private int status;                 // 0，可登录使用，1，登录中或者正在结束游戏，2，正在重启

    /**
     * Created in initData; setServiceInfo fills it with the function list and onItemClick reads
     * items back from it by position.
     */
    private ServiceInfoAdapter funAdapter;
    private GameInfoAdapter infoAdapter;
    private ServiceInfo serviceInfo;
    /**
     * Assigned in setServiceInfo just before presenter.saveServiceAd, so the presenter's getAdInfo
     * call sees the newest pop-up ad.
     */
    private ServiceInfoAd popUpAd;
    /**
     * Mirrors the last restarting argument given to setButtonsVisible; resetClicked refuses to
     * repair while it is true.
     */
    private boolean restarting;
    private ServiceInfoContract.ServiceInfoView presenter;
    /**
     * Makes the floating ad vertically draggable and turns a tap into suspendAdClicked.
     */
    private DragTouchListener suspendAdHelper;
    /**
     * First banner from the latest non-empty setBanners call; while null, suspendAdClicked does
     * nothing.
     */
    private BannerInfo.BannerInfoDetial suspendAdInfo;
    /**
     * Set only after applyTitleColor parses a colour, so a non-empty value means an intent colour
     * won and setServiceInfo must not replace it with the server's colour.
     */
    private String titleColor;
    /**
     * True while a saved game account is selected for this product; setButtonsVisible then labels
     * the connect button as fast start, and accountReceiver only acts while it is set.
     */
    private boolean fastStart = false;
    /**
     * Built on the first tap of the add icon and reused afterwards, so its listener is attached
     * only once.
     */
    private GameAccountPopup gameConfigPopup;
    /**
     * Set when the selected account is deleted elsewhere; the next opening of the popup clears its
     * selection once and resets the flag.
     */
    private boolean pendingFastStart = false;

    @BindView(R.id.title_bar)
    DLTitleBar mTitleBar;
    @BindView(R.id.tv_consituency)
    TextView mTvConsituency;
    @BindView(R.id.serviceInfoAct_overnight_btn)
    TextView mOvernightBtn;
    @BindView(R.id.serviceInfoAct_recyclerView)
    RecyclerView mRecycView;
    @BindView(R.id.serviceInfoAct_introduce)
    TextView mIntroduceTv;
    @BindView(R.id.serviceInfoAct_content)
    TextView mContentTv;
    @BindView(R.id.serviceInfoAct_connect)
    TextView mConnectTv;
    @BindView(R.id.serviceInfoAct_reset)
    TextView mResetTv;
    @BindView(R.id.serviceInfoAct_logout)
    TextView mLogoutTv;
    @BindView(R.id.serviceInfoAct_suspend_ad)
    ImageView mSuspendAd;
    @BindView(R.id.serviceInfoAct_icon)
    ImageView mMainImgView;
    @BindView(R.id.serviceInfoAct_layout)
    ViewGroup mLayoutView;
    @BindView(R.id.serviceInfoAct_guide)
    RelativeLayout mGuideLayout;
    @BindView(R.id.serviceInfoAct_target_view)
    FrameLayout mLoadingTargetView;
    @BindView(R.id.serviceInfoAct_listview)
    ListView mListView;
    @BindView(R.id.serviceInfoAct_arcLayout)
    ArcLayout mArcLayout;
    @BindView(R.id.serviceInfoAct_connect_layout)
    LinearLayout mConnectLayout;
    @BindView(R.id.serviceInfoAct_connect_add)
    ImageView mConnectAdd;
    @BindView(R.id.serviceInfoAct_connect_line)
    View mConnectLine;
    @BindView(R.id.serviceInfoAct_view_arc_space)
    View mArcSpace;

    /**
     * Finishes any open instance first, so at most one detail screen for this name is on the
     * activity stack. The product code goes into the static field before startActivity because
     * initData reads it from there, and the last caller's code wins. It then sends an analytics
     * event with the code.
     */
    public static void start(Context mContext, String product_code) {
        ActivityStack.getInstance().finishActivityByName("ServiceInfoActivity");
        productCode = product_code;
        Intent intent = new Intent(mContext, ServiceInfoActivity.class);
        mContext.startActivity(intent);
        Map<String, Object> properties = new HashMap<>();
        properties.put("productCode", product_code);
        AnalysysAgent.track(App.i().getApplicationContext(), "productCode", properties);
    }

    /**
     * Same launch as start, but any existing instance is left open and the title colour travels as
     * an intent extra.
     */
    public static void startWithTitleColor(Context mContext, String product_code, String titleColor) {
        productCode = product_code;
        Intent intent = new Intent(mContext, ServiceInfoActivity.class);
        intent.putExtra(TITLE_COLOR_KEY, titleColor);
        mContext.startActivity(intent);
        Map<String, Object> properties = new HashMap<>();
        properties.put("productCode", product_code);
        AnalysysAgent.track(App.i().getApplicationContext(), "productCode", properties);

    }

    /**
     * Ignores null. The server's title colour applies only when no intent colour has been
     * accepted. The main image is loaded as a square of px120 with rounded corners. An empty or
     * missing function list hides the list view. After the adapters are filled, the pop-up ad is
     * stored for the presenter and a banner request is made for the service code; its answer
     * arrives in setBanners.
     */
    @Override
    public void setServiceInfo(ServiceInfo serviceInfo) {
        if (serviceInfo != null) {
            this.serviceInfo = serviceInfo;
            if (TextUtils.isEmpty(titleColor) && serviceInfo.getExtra_configure() != null) {
                applyTitleColor(serviceInfo.getExtra_configure().getTitle_color());
            }
            int size = getResources().getDimensionPixelOffset(R.dimen.px120);
            ImageLoader.loadResizedRoundedImageNoPlaceholder(this, mMainImgView, serviceInfo.getPic_service_main(), size, size, 5);
            mTitleBar.setTitle(serviceInfo.getName());
            mIntroduceTv.setText(serviceInfo.getIntro());
            mContentTv.setText(serviceInfo.getDesc());
            // Only the first label's g_mark is used later, by connect, resetClicked and
            // overnightModeClicked.
            gameLabels = serviceInfo.getGameList();
            if (serviceInfo.getProductFunc() == null || serviceInfo.getProductFunc().size() == 0) {
                mListView.setVisibility(View.GONE);
            } else {
                mListView.setVisibility(View.VISIBLE);
                funAdapter.setItems(serviceInfo.getProductFunc());
            }
            infoAdapter.setData(serviceInfo.getPic_service_info());
            popUpAd = serviceInfo.getPopUpInfo();
            presenter.saveServiceAd();
            presenter.requestBanner(serviceInfo.getService_code());
        }
    }

    /**
     * Uses only the first banner. Show rule "1" always shows it. Rule "2" shows it only when no
     * day is stored or today is later than the stored day, so it appears once per day. For
     * example, if the stored day equals today, compareWith is not above zero and rule 2 stays
     * hidden. Visitors never see the ad. An empty or null list hides it.
     */
    @Override
    public void setBanners(List<BannerInfo.BannerInfoDetial> list) {
        if (list != null && !list.isEmpty()) {
            DateTime dateTime = new DateTime("yyyy/MM/dd", System.currentTimeMillis());
            String time = AppCache.getString("key_service_suspend_showed_time") + "";
            suspendAdInfo = list.get(0);

            boolean showAnyway = (TextUtils.isEmpty(time) || dateTime.compareWith(time) > 0) && "2".equals(suspendAdInfo.getShow_rule());
            if (showAnyway || "1".equals(suspendAdInfo.getShow_rule())) {
                // The image arrives asynchronously, so the visitor test is repeated inside the
                // success callback to set visibility once the bitmap is ready.
                if (!TextUtils.isEmpty(suspendAdInfo.getAd_image())) {
                    DLImageLoader.getInstance().displayImage(mSuspendAd, suspendAdInfo.getAd_image(), new IDLImageCallback() {

                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onSuccess(String s, Bitmap bitmap) {
                            if (UserUtil.getUserType().equals("visitor")) {
                                mSuspendAd.setVisibility(View.GONE);
                            } else {

                                mSuspendAd.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onFail(Throwable throwable) {

                        }
                    });
                }
            } else {
                mSuspendAd.setVisibility(View.GONE);
            }
            // Visibility is also set right away here, independent of the image load; the visitor
            // check comes first so it overrides both show rules.
            if (UserUtil.getUserType().equals("visitor")) {
                mSuspendAd.setVisibility(View.GONE);
            } else if (showAnyway || "1".equals(suspendAdInfo.getShow_rule())) {

                mSuspendAd.setVisibility(View.VISIBLE);
            }
            // Stores the current day on every non-empty list, even when the ad stayed hidden, so
            // rule "2" counts from the last time banners arrived.
            AppCache.saveString("key_service_suspend_showed_time", dateTime.toString());
            AppCache.saveBannerList(list, "key_service_suspend");
        } else {
            mSuspendAd.setVisibility(View.GONE);
        }


    }

    /**
     * The cid and type are turned into strings through concatenation with "", because the repair,
     * logout and session-change code compares and sends them as strings. mode and status must be
     * stored before the switch, because setButtonsVisible reads mode and setAccountSelected reads
     * status.
     */
    @Override
    public void setServiceState(ServiceState serviceState) {
        serviceCid = "" + serviceState.getCid();
        serviceType = "" + serviceState.getC_type();
        mode = serviceState.getMode();
        status = serviceState.getStatus();
        mOvernightBtn.setVisibility(serviceState.getTime_slot_status() == 1 ? View.VISIBLE : View.GONE);
        // Status 0 is usable and shows the normal buttons. Status 1 (busy) and 2 (restarting) show
        // reset and logout, and ask the presenter to check the repair result. Other values leave
        // the buttons unchanged.
        switch (serviceState.getStatus()) {
            case 0:
                setButtonsVisible(true, false);
                break;
            case 1:
                setButtonsVisible(false, false);
                presenter.checkFixResult();
                break;
            case 2:
                setButtonsVisible(false, true);
                presenter.checkFixResult();
                break;
            default:
                break;
        }
    }

    /**
     * Returns the flag that setButtonsVisible hands to setAssistantEnabled as isNormal.
     */
    @Override
    public boolean isAssistantEnabled() {
        return assistantEnabled;
    }

    /**
     * Chooses the connect label in priority order: restarting, then mode 1, then the non-normal
     * state, then fast start, then the plain label. For example, a normal machine in mode 1 always
     * gets the discount-period label, even with a fast-start account selected.
     */
    @Override
    public void setButtonsVisible(boolean isNormal, boolean restarting) {
        this.restarting = restarting;
        setAssistantEnabled(isNormal);
        mResetTv.setVisibility(isNormal ? View.GONE : View.VISIBLE);
        mLogoutTv.setVisibility(isNormal ? View.GONE : View.VISIBLE);
        mTvConsituency.setVisibility(isNormal ? View.VISIBLE : View.GONE);
        mContentTv.setVisibility(View.VISIBLE);
        // The add-account icon and its divider appear only in the normal state, outside the two
        // product codes in hidesAccountAdd, in timed mode 0, and with the game assistant
        // enabled; both lines must use the same test or the divider and icon get out of step.
        mConnectLine.setVisibility(isNormal && !hidesAccountAdd() && mode == 0 && AppConstants.fastStartGame ? View.VISIBLE : View.GONE);
        mConnectAdd.setVisibility(isNormal && !hidesAccountAdd() && mode == 0 && AppConstants.fastStartGame ? View.VISIBLE : View.GONE);
        if (restarting) {
            mConnectTv.setText(getString(R.string.restarting));
            mConnectTv.setBackground(getResources().getDrawable(R.drawable.shape_reseting_btn));
        } else {
            if (mode == 1) {
                SpannableStringBuilder spannableString = new SpannableStringBuilder("连接使用(优惠时段)");
                int size = (int) getResources().getDimension(R.dimen.px25);
                // Resizes the characters from index 4 to the end, so the bracketed suffix is drawn
                // at px25 while the first four characters keep the view's own size.
                spannableString.setSpan(new TextSizeSpan(size), 4, spannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                mConnectTv.setText(spannableString);
                mConnectTv.setBackground(getResources().getDrawable(R.drawable.dl_shape_overnight_btn_bg));
            } else {
                if (!isNormal) {
                    mConnectTv.setText(getString(R.string.use));
                } else if (fastStart && AppConstants.fastStartGame) {
                    mConnectTv.setText(getString(R.string.fast_start));
                } else {
                    mConnectTv.setText(getString(R.string.use));
                }
                mConnectTv.setBackground(getResources().getDrawable(R.drawable.selector_login_btn));
            }
        }
        // Blocks taps on connect while the machine restarts; the restarting label set above
        // explains why.
        mConnectTv.setClickable(restarting ? false : true);
        // The logout button switches servers in mode 1 and releases the machine in mode 0; other
        // modes keep whatever text it had.
        if (mode == 1) {
            mLogoutTv.setText(getString(R.string.changeServer));
        } else if (mode == 0) {
            mLogoutTv.setText(getString(R.string.release_computer));

        }
    }

    /**
     * serviceCid与serviceType和当前页面的一样，意味着session状态改变作用于
     * 当前serviceInfoActivity显示的机器
     *
     * @param serviceCid      sessionState状态改变的serviceCid
     * @param serviceDatatype 对应的类型
     */
    @Override
    protected void onSessionStateChanged(String serviceCid, String serviceDatatype) {
        // Empty arguments are ignored. A match on both cid and type puts the screen into the busy
        // state with reset and logout visible, since the change concerns the machine shown here.
        super.onSessionStateChanged(serviceCid, serviceDatatype);
        if (!TextUtils.isEmpty(serviceCid) && !TextUtils.isEmpty(serviceDatatype)) {
            if (serviceCid.equals(this.serviceCid) && serviceDatatype.equals(this.serviceType)) {
                setButtonsVisible(false, false);
            }
        }
    }

    @Override
    public ServiceInfoAd getAdInfo() {
        return popUpAd;
    }

    @Override
    public String getTitleText() {
        return mTitleBar.getTitle();
    }

    @Override
    public String getProductCode() {
        return productCode;
    }

    @Override
    public ViewGroup getLayoutView() {
        return mLayoutView;
    }

    /**
     * Tapping the dialog's image opens quick login with mode 1 and closes the dialog. The dialog
     * dims the background to 0.6, can be cancelled and keeps a horizontal margin of px30.
     */
    @Override
    public void showRegisterHint() {
        CommonDialog.newInstance().setLayoutRes(R.layout.dialog_hint_register)
                .setCallback(new CommonDialog.BindCallback() {
                    @Override
                    public void onBind(BaseDialogFragment.ViewHolder viewHolder, BaseDialogFragment dialogFragment) {
                        viewHolder.setOnClickListener(R.id.hint_imageview, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (dialogFragment != null) {
                                    QuickLoginActivity.start(ServiceInfoActivity.this, 1);
                                    dialogFragment.dismiss();
                                }
                            }
                        });
                    }
                })
                .setDimAmount(0.6f)
                .setDialogCancelable(true)
                .setHorizontalMargin((int) this.getResources().getDimension(R.dimen.px30))

                .show(getSupportFragmentManager());
    }

    /**
     * Does nothing unless fast start is globally enabled. Selection needs a non-null account and
     * status 0. Because status is an int field, it is 0 until the first setServiceState, which is
     * why the call from initData can select. Otherwise the add icon and plain label come back and
     * fastStart is cleared.
     */
    @Override
    public void setAccountSelected(boolean selected, GameAccountInfo info) {
        if (AppConstants.fastStartGame) {
            if (selected && info != null && status == 0) {
                ImageLoader.loadImage(this, mConnectAdd, info.getImgicon());
                mConnectTv.setText(getString(R.string.fast_start));
                fastStart = true;
            } else {
                ImageLoader.loadImageResource(this, mConnectAdd, R.mipmap.serviceinfo_select_fast_add);
                mConnectTv.setText(getString(R.string.use));
                fastStart = false;
            }
        }
    }

    /**
     * Anchors the snackbar to the window's decor view, so it appears regardless of which part of
     * the layout is visible.
     */
    @Override
    public void updateStatus(String message, int style, int duration) {
        DLSnackbar.make(getWindow().getDecorView(), message, duration)
                .setPreDefinedStyle(style)
                .show();
    }

    @Override
    public void setPresenter(ServiceInfoContract.ServiceInfoView presenter) {
        this.presenter = presenter;
    }

    @Override
    protected View getLoadingView() {
        return mLoadingTargetView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_serviceinfo_new;
    }

    /**
     * The presenter must exist before requestServiceInfo. Clearing quitSessionReceived keeps a
     * quit ad from an earlier session out of the first onResume. The receiver registered here is
     * unregistered in onDestroy.
     */
    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        new ServiceInfoPresenter(this).attachView();
        presenter.requestServiceInfo(productCode);
        AppBroadCastReceiver.quitSessionReceived = false;
        registerReceiver(accountReceiver, new IntentFilter("com.lornelia.cloud.ACCOUNT_ASSISTANT_DELETE_ACTION"));
        // A negative top margin of px5 pulls the arc frame up by that amount so it overlaps the
        // view above it.
        FrameLayout arc = (FrameLayout) findViewById(R.id.serviceInfoAct_frame_arclayout);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) arc.getLayoutParams();
        params.topMargin = -(int) mMainImgView.getContext().getResources().getDimension(R.dimen.px5);
        arc.setLayoutParams(params);
        funAdapter = new ServiceInfoAdapter(this, this);
        mListView.setAdapter(funAdapter);
        infoAdapter = new GameInfoAdapter(this, mRecycView);
        infoAdapter.setAutoScroll(false);

        // Tapping the floating ad sends the FW_02 event and then runs the same handler as a direct
        // click; horizontal dragging is turned off.
        suspendAdHelper = new DragTouchListener(mSuspendAd, 5);
        suspendAdHelper.setClickCallback(new DragTouchListener.ClickCallback() {
            @Override
            public void onClick() {
                MobclickAgent.onEvent(ServiceInfoActivity.this, "FW_02");
                suspendAdClicked();
            }
        }).setHorizontalMovable(false);
        mSuspendAd.setOnTouchListener(suspendAdHelper);
        // Margins can only be set once the title bar has been laid out, so this waits for the
        // first global layout and then removes itself so it runs once.
        mTitleBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                suspendAdHelper.setMargins(AppConstants.launchCount, 0);
                mTitleBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        // An absent extra gives an empty colour, which applies the default.
        applyTitleColor(getIntent().getStringExtra(TITLE_COLOR_KEY));
        mTitleBar.setOnTitleBarClickListener(new DLTitleBar.OnTitleBarClickListener() {
            @Override
            public void onClicked(View view, int buttonPosition, String mCommunityUrl) {
                // Button positions 1 and 2 both close the screen; other positions are ignored.
                if (buttonPosition == 1 || buttonPosition == 2) {
                    ServiceInfoActivity.this.finish();
                }
            }
        });
        // The guide overlay shows only while the stored flag is true; dismissGuide writes false,
        // so once dismissed it stays hidden.
        if ((Boolean) SpUtils.get(this, "key_show_serviceinfo_guide", false)) {
            mGuideLayout.setVisibility(View.VISIBLE);
        } else {
            mGuideLayout.setVisibility(View.GONE);
        }

        // Restores the saved fast-start account only when a game account with the same gcode still
        // exists. Otherwise the stale product link is removed, so connectClicked will not request
        // a deleted account.
        GameAccountInfo subProductAccountInfo = AccountStorage.getSubProductAccountInfo(this, productCode);
        if (subProductAccountInfo != null) {
            if (AccountStorage.getGameAccountInfoByCode(this, subProductAccountInfo.getGcode()) != null) {
                setAccountSelected(true, subProductAccountInfo);
            } else {
                fastStart = false;

                if (!TextUtils.isEmpty(productCode)) {
                    if (AccountStorage.getSubProductAccountInfo(this, productCode) != null)
                        AccountStorage.removeSubProductAccountInfo(this, productCode);
                }
            }

        }

        // Records in the analytics user profile whether any game account is saved, then flushes so
        // the property is sent at once.
        List<GameAccountInfo> gameAccountInfos = AccountStorage.getGameAccountInfos(this);
        Map<String, Object> properties = new HashMap<>();
        properties.put("isusegameassistant", gameAccountInfos != null && gameAccountInfos.size() > 0);
        AnalysysAgent.profileSet(AppInfo.getContext(), properties);
        AnalysysAgent.flush(AppInfo.getContext());
    }

    /**
     * Color.parseColor throws on a malformed string such as "#12", which drops into the catch and
     * applies the default. In that case the titleColor field stays unchanged, so a later server
     * colour in setServiceInfo can still apply.
     */
    private void applyTitleColor(String titleColor) {

        if (!TextUtils.isEmpty(titleColor)) {
            try {
                mTitleBar.setBackgroundColor(Color.parseColor(titleColor));
                mArcLayout.setColor(Color.parseColor(titleColor));
                mArcSpace.setBackground(new ColorDrawable(Color.parseColor(titleColor)));
                this.titleColor = titleColor;
            } catch (Exception e) {
                mTitleBar.setBackgroundColor(Color.parseColor(DEFAULT_TITLE_COLOR));
                mArcLayout.setColor(Color.parseColor(DEFAULT_TITLE_COLOR));
                mArcSpace.setBackground(new ColorDrawable(Color.parseColor(DEFAULT_TITLE_COLOR)));
            }
        } else {
            mTitleBar.setBackgroundColor(Color.parseColor(DEFAULT_TITLE_COLOR));
            mArcLayout.setColor(Color.parseColor(DEFAULT_TITLE_COLOR));
            mArcSpace.setBackground(new ColorDrawable(Color.parseColor(DEFAULT_TITLE_COLOR)));
        }
    }

    /**
     * Asks for the machine state on every resume, so returning from a session refreshes the
     * buttons. A visitor whose trial has expired gets the register hint, and that case wins over
     * the quit ad.
     */
    @Override
    protected void onResume() {
        super.onResume();
        presenter.requestServiceState();
        //游客登录过期
        if (UserUtil.getUserType().equals("visitor") && AppBroadCastReceiver.visitorQuit) {
            AppBroadCastReceiver.visitorQuit = false;
            showRegisterHint();
            AnalysysAgent.track(getContext(), "service_details_experience_runs_out");
        } else if (AppBroadCastReceiver.quitSessionReceived && !TextUtils.isEmpty(AppBroadCastReceiver.quitAdImgUrl)
                && !TextUtils.isEmpty(AppBroadCastReceiver.quitAdClickUrl) && !"1".equals("2")) {
            // The quit ad needs the flag and both URLs. All three are cleared before the dialog is
            // built, so each ad is shown at most once.
            AppBroadCastReceiver.quitSessionReceived = false;
            List<AdInfo> list = new ArrayList<>();
            AdInfo info = new AdInfo();
            info.setUrl(AppBroadCastReceiver.quitAdClickUrl);
            info.setActivityImg(AppBroadCastReceiver.quitAdImgUrl);
            AppBroadCastReceiver.quitAdImgUrl = "";
            AppBroadCastReceiver.quitAdClickUrl = "";
            list.add(info);
            AdDialog dialog = new AdDialog(this, list);
            dialog.setOnAdClickListener(new AdDialog.OnAdClickListener() {
                @Override
                public void onAdClick(View v, AdInfo adInfo) {
                    MobclickAgent.onEvent(ServiceInfoActivity.this, "FW_07");
                    Map<String, Object> properties = new HashMap<>(1);
                    properties.put("banner_title", TextUtils.isEmpty(adInfo.getTitle()) ? "" : info.getTitle());
                    AnalysysAgent.track(getContext(), "service_details_cancellation_ad", properties);
                    WebViewActivity.openPage(ServiceInfoActivity.this, adInfo.getTitle(), adInfo.getUrl());

                }
            });
            // Skips showing when the activity is already finishing, since a dialog cannot attach
            // to a closing window.
            if (!isFinishing()) {
                dialog.setPadding(42).setPageTransformer(new DepthPageTransformer()).setBounciness(0D).setOverScreen(true).setWidthPerHeight(0.699F).show(-1);
            }
        }
    }

    /**
     * Reached from the view's click binding and from the drag listener's tap. Click type "4" shows
     * a bulletin, and type "1" opens a web page that can be shared when is_share is "1". Other
     * types are only tracked.
     */
    @OnClick(R.id.serviceInfoAct_suspend_ad)
    public void suspendAdClicked() {
        if (ClickThrottle.isRapidTap() || suspendAdInfo == null) {
            return;
        }
        Map<String, Object> properties = new HashMap<>(1);
        properties.put("banner_title", TextUtils.isEmpty(suspendAdInfo.getTitle()) ? "" : suspendAdInfo.getTitle());
        AnalysysAgent.track(getContext(), "service_details_suspension_ad", properties);
        if ("4".equals(suspendAdInfo.getClick_type())) {
            showBulletin(suspendAdInfo.getBulletin());
        } else if (("1").equals(suspendAdInfo.getClick_type())) {
            WebViewActivity.start(this, "", suspendAdInfo.getClick_url(), "1".equals(suspendAdInfo.getIs_share()));
        }
    }

    /**
     * Picking an account in the popup sets the fast-start icon and label and saves the account for
     * this product code. Picking none restores the add icon and removes the saved link.
     */
    @OnClick(R.id.serviceInfoAct_connect_add)
    public void connectAddClicked() {
        if (ClickThrottle.isRapidTap()) {
            return;
        }
        if (gameConfigPopup == null) {
            gameConfigPopup = new GameAccountPopup(this);
            gameConfigPopup.setSelectedAccount(AccountStorage.getSubProductAccountInfo(this, productCode));
            gameConfigPopup.setOnAccountSelectListener(new GameAccountPopup.OnAccountSelectListener() {
                @Override
                public void onAccountSelected(GameAccountInfo account) {
                    if (account != null && AppConstants.fastStartGame) {
                        ImageLoader.loadImage(ServiceInfoActivity.this, mConnectAdd, account.getImgicon());
                        mConnectTv.setText(getString(R.string.fast_start));
                        fastStart = true;
                        if (!TextUtils.isEmpty(productCode)) {
                            AccountStorage.saveSubProductAccountInfo(ServiceInfoActivity.this, productCode, account);
                        }
                    } else {
                        ImageLoader.loadImageResource(ServiceInfoActivity.this, mConnectAdd, R.mipmap.serviceinfo_select_fast_add);
                        mConnectTv.setText(getString(R.string.use));
                        fastStart = false;
                        if (!TextUtils.isEmpty(productCode)) {
                            if (AccountStorage.getSubProductAccountInfo(ServiceInfoActivity.this, productCode) != null)
                                AccountStorage.removeSubProductAccountInfo(ServiceInfoActivity.this, productCode);
                        }
                    }
                }
            });
        }
        // Reloads the account list on every opening, so accounts added or removed since the last
        // opening are shown.
        gameConfigPopup.refreshAccounts();
        if (pendingFastStart) {
            pendingFastStart = false;
            gameConfigPopup.clearSelection();
        }
        PopupWindow window = new PopupWindow(this);
        window.setBackgroundDrawable(new ColorDrawable());
        window.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_serviceinfo_game_config, null);
        window.setContentView(contentView);
        // Posted so the anchor's height is measured. showAsDropDown places the popup's top at the
        // anchor's bottom B, and the y offset -(h + px10 + P) moves its top to B - h - px10 - P.
        // The popup's bottom therefore sits px10 above the icon, shifted left by px11.
        mConnectAdd.post(new Runnable() {
            @Override
            public void run() {
                gameConfigPopup.showAsDropDown(mConnectAdd,
                        -getResources().getDimensionPixelOffset(R.dimen.px11),
                        -(mConnectAdd.getHeight() + getResources().getDimensionPixelOffset(R.dimen.px10) + gameConfigPopup.getPopupHeight()));
            }
        });
    }

    /**
     * Asks the presenter to open the test server, with rapid repeat taps ignored.
     */
    @OnClick(R.id.tv_consituency)
    public void onClickedConsituency() {
        if (ClickThrottle.isRapidTap()) {
            return;
        }
        presenter.openTestServer();
    }

    /**
     * Shared by the button and its surrounding layout. Tapping also dismisses the guide for good.
     * With a saved fast-start account, the account is handed to the presenter first; without one,
     * the connection starts directly.
     */
    @OnClick({R.id.serviceInfoAct_connect, R.id.serviceInfoAct_connect_layout})
    public void connectClicked() {
        if (ClickThrottle.isRapidTap()) {
            return;
        }
        if (mGuideLayout != null && mGuideLayout.getVisibility() == View.VISIBLE) {
            dismissGuide();
        }
        GameAccountInfo subProductAccountInfo = AccountStorage.getSubProductAccountInfo(this, productCode);
        if (subProductAccountInfo != null) {
            presenter.requestGameAccount(subProductAccountInfo);
        } else {
            connect();
        }
    }

    /**
     * Null until setServiceInfo runs; in that case connect, reset and overnight pass a null g_mark
     * to the presenter.
     */
    private List<ServiceInfo.GameLabel> gameLabels;

    /**
     * Part of the contract, so the presenter can also start the plain connection itself.
     */
    @Override
    public void connect() {
        String g_mark = null;
        if (gameLabels != null && gameLabels.size() > 0) {
            g_mark = gameLabels.get(0).getG_mark();
        }
        // Connect and the overnight button share startConnect and differ only by this flag, so it must
        // be set before startConnect.
        presenter.setDismissOnCancel(false);
        presenter.startConnect(g_mark);
        AnalysysAgent.track(AppInfo.getContext(), "connect");
    }

    /**
     * While the machine restarts, a message asks the user to retry later. Otherwise the game mark
     * must reach the presenter before repairServer, which uses the cid and type from the last
     * setServiceState.
     */
    @OnClick(R.id.serviceInfoAct_reset)
    public void resetClicked() {
        if (ClickThrottle.isRapidTap()) {
            return;
        }
        if (restarting) {
            showMessage(getString(R.string.restarting_do_later));
        } else {
            String g_mark = null;
            if (gameLabels != null && gameLabels.size() > 0) {
                g_mark = gameLabels.get(0).getG_mark();
            }
            presenter.setGameMark(g_mark);
            presenter.repairServer(serviceCid, serviceType);
        }
    }

    /**
     * In mode 0 the presenter checks and releases the machine; in mode 1 it requests contact
     * details for switching servers. Any other mode does nothing.
     */
    @OnClick(R.id.serviceInfoAct_logout)
    public void logoutClicked() {
        if (ClickThrottle.isRapidTap()) {
            return;
        }
        if (mode == 0) {
            presenter.checkLogout(serviceCid, serviceType);
        } else if (mode == 1) {
            presenter.requestContact(serviceCid);
        }
    }

    /**
     * Starts the same connection as connect, but with dismiss-on-cancel set to true, and tracks
     * the promotion-period event.
     */
    @OnClick(R.id.serviceInfoAct_overnight_btn)
    public void overnightModeClicked() {
        if (ClickThrottle.isRapidTap()) {
            return;
        }
        String g_mark = null;
        if (gameLabels != null && gameLabels.size() > 0) {
            g_mark = gameLabels.get(0).getG_mark();
        }
        presenter.setDismissOnCancel(true);
        presenter.startConnect(g_mark);
        AnalysysAgent.track(AppInfo.getContext(), "promotion_period");
    }

    @OnClick(R.id.serviceInfoAct_guide)
    public void guideClide() {
        dismissGuide();
    }

    /**
     * Writes false so initData keeps the guide hidden on later visits.
     */
    private void dismissGuide() {
        SpUtils.put(this, "key_show_serviceinfo_guide", false);
        mGuideLayout.setVisibility(View.GONE);
    }

    /**
     * The queue callbacks check for null because the presenter field is only set through
     * setPresenter and cleared of its view in onDestroy.
     */
    @Override
    protected void onQueueingOrder(String order) {
        super.onQueueingOrder(order);
        if (presenter != null) {
            presenter.updateQueueOrder(order);
        }
    }

    @Override
    protected void onQueueStart() {
        super.onQueueStart();
        if (presenter != null) {
            presenter.dismissQueueDialog();
        }
    }

    /**
     * A ready server reloads the machine state, which comes back through setServiceState and
     * updates the buttons.
     */
    @Override
    protected void onServerReady() {
        super.onServerReady();
        if (presenter != null) {
            presenter.requestServiceState();
        }
    }

    /**
     * Clears the quit flag so another screen does not show this session's quit ad. It also
     * unregisters the receiver from initData, which must be paired, and detaches the presenter
     * from this view.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppBroadCastReceiver.quitSessionReceived = false;
        unregisterReceiver(accountReceiver);
        if (presenter != null) {
            presenter.detachView();
        }
    }

    /**
     * Without a network the refetch is skipped; once connected, the whole product info is
     * requested again.
     */
    @Override
    public void onNetworkChanged(int status) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            return;
        }

        presenter.requestServiceInfo(productCode);

    }

    /**
     * Visitors are sent to quick login whatever item they tap. Position 1 sends its event before
     * the bounds check. The check accepts 0 to size-1, so with three items only 0, 1 and 2
     * continue.
     */
    @Override
    public void onItemClick(View v, int position) {
        if (ClickThrottle.isRapidTap()) {
            return;
        }
        if (UserUtil.getUserType().equals("visitor")) {
            QuickLoginActivity.start(this, 1);
        } else {
            if (position == 1) {
                MobclickAgent.onEvent(getContext(), "FW_01");
            }
            if (position < 0 || position > funAdapter.getItems().size() - 1) {
                return;
            }
            ServiceInfoFun serviceInfoFun = funAdapter.getItems().get(position);
            if (serviceInfoFun != null) {
                // Click type "1" opens the item's URL in the web view. Type "2" with the support
                // marker opens the help center screen. Other types only send the analytics event
                // below.
                if ("1".equals(serviceInfoFun.getClick_type())) {
                    WebViewActivity.openPage(ServiceInfoActivity.this, null, serviceInfoFun.getClick_url());
                } else if ("2".equals(serviceInfoFun.getClick_type()) && "kefuActivity".equals(serviceInfoFun.getClick_url())) {
                    //在线客服
                    if ("visitor".equals(UserUtil.getUserType())) {
                        WebViewActivity.openPage(getContext(), getString(R.string.service_center), "https://helpdesk.example/kchat/");
                    } else {
                        Intent intent = new Intent(getContext(), HelpCenterTypeActivity.class);
                        getContext().startActivity(intent);
                    }
                }
                Map<String, Object> properties = new HashMap<>(1);
                properties.put("banner_title", TextUtils.isEmpty(serviceInfoFun.getTitle()) ? "" : serviceInfoFun.getTitle());
                AnalysysAgent.track(getContext(), "service_details_ad", properties);
            }

        }
    }

    /**
     * For these two product codes, setButtonsVisible keeps the add-account icon and its divider
     * hidden.
     */
    private boolean hidesAccountAdd() {
        return "PRODUCT68".equals(productCode) || "PRODUCT119".equals(productCode);
    }

    /**
     * Closes the account popup when the screen pauses, so it does not stay attached over another
     * screen.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (gameConfigPopup != null && gameConfigPopup.isShowing()) {
            gameConfigPopup.dismiss();
        }
    }

    /**
     * Receives the account-delete broadcast and acts only while fast start is on. The id -1 means
     * no id. For example, with a saved account of gcode 12, an id of 12 clears the selection,
     * restores the plain label and icon, removes the saved link and marks the popup for clearing;
     * an id of 7 changes nothing.
     */
    private BroadcastReceiver accountReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (fastStart) {
                int intentSelectGameId = intent.getIntExtra("key_intent_select_game_id", -1);
                if (intentSelectGameId >= 0) {
                    GameAccountInfo subProductAccountInfo = AccountStorage.getSubProductAccountInfo(ServiceInfoActivity.this, productCode);
                    if (subProductAccountInfo != null && subProductAccountInfo.getGcode() == intentSelectGameId) {
                        pendingFastStart = true;
                        fastStart = false;
                        // The label is reverted only if it still reads fast start, so a restarting
                        // or mode-1 label set by setButtonsVisible is left alone.
                        if (mConnectTv.getText().toString().equals(getString(R.string.fast_start))) {
                            mConnectTv.setText(getString(R.string.use));
                            ImageLoader.loadImageResource(ServiceInfoActivity.this, mConnectAdd, R.mipmap.serviceinfo_select_fast_add);
                        }
                        AccountStorage.removeSubProductAccountInfo(ServiceInfoActivity.this, productCode);
                    }
                }
            }
        }
    };

}

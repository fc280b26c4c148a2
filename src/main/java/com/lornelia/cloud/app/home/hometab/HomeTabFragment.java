/*
 * Builds and drives the home tab screen: the root view is inflated and bound once, then reused
 * across view re-creations, while a presenter created in initViews pushes banners, marquee ads,
 * frequently used products, service tabs, user info and a floating ad back through the HomeTabView
 * callbacks. The user type read from UserUtil decides between the visitor layout (login prompts,
 * register guide, no product row) and the member layout. Most taps open login, web, service or
 * account screens and send analytics events. Choosing the default service tab depends on two
 * callbacks that can arrive in either order, showServiceTypes and showUserInfo, which coordinate
 * through kindsLoaded, tabSwitchPending and preSellLevel. The lifecycle methods register the
 * network listener only between onResume and onPause, stop presenter timers when the view is
 * destroyed and detach the presenter in onDestroy.
 */
package com.lornelia.cloud.app.home.hometab;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.analysys.AnalysysAgent;
import com.dalong.tablayoutindicator.MagicIndicator;
import com.dalong.tablayoutindicator.ViewPagerHelper;
import com.dalong.tablayoutindicator.buildins.commonnavigator.CommonNavigator;
import com.lornelia.base.components.AppInfo;
import com.lornelia.cloud.R;
import com.lornelia.cloud.activity.WebViewActivity;
import com.lornelia.cloud.app.accountinfo.AccountInfoActivity;
import com.lornelia.cloud.app.home.HomePageActivity;
import com.lornelia.cloud.app.home.oftenuse.OftenUseAdapter;
import com.lornelia.cloud.app.home.oftenuse.SpaceItemDecoration2;
import com.lornelia.cloud.app.quicklogin.QuickLoginActivity;
import com.lornelia.cloud.app.serviceinfo.ServiceInfoActivity;
import com.lornelia.cloud.bean.AdText;
import com.lornelia.cloud.bean.BannerInfo;
import com.lornelia.cloud.bean.Products;
import com.lornelia.cloud.bean.ServiceKindsTab;
import com.lornelia.cloud.bean.ServiceType;
import com.lornelia.cloud.bean.UserInfo;
import com.lornelia.cloud.core.base.BaseAcitivity;
import com.lornelia.cloud.core.base.BaseImmersionFragment;
import com.lornelia.cloud.receiver.NetChangeListener;
import com.lornelia.cloud.receiver.NetworkReceiverManager;
import com.lornelia.cloud.util.AppCache;
import com.lornelia.cloud.util.AppConstants;
import com.lornelia.cloud.util.ClickThrottle;
import com.lornelia.cloud.util.ImageLoader;
import com.lornelia.cloud.util.SpUtils;
import com.lornelia.cloud.util.UserUtil;
import com.lornelia.cloud.wiget.adapter.ServiceListViewPageAdapter;
import com.lornelia.cloud.wiget.adapter.ServiceTabNavigatorAdapter;
import com.lornelia.cloud.wiget.drag.DragTouchListener;
import com.lornelia.cloud.wiget.dialog.BaseDialogFragment;
import com.lornelia.cloud.wiget.dialog.CommonDialog;
import com.lornelia.cloud.wiget.dialog.LoginPromptHelper;
import com.lornelia.cloud.wiget.view.AdMarqueeFactory;
import com.lornelia.cloud.wiget.view.CustomScrollViewPager;
import com.lornelia.cloud.wiget.view.CustomTwinklingRefreshLayout;
import com.lornelia.cloud.wiget.view.ObserverNestedScrollView;
import com.lornelia.cloud.wiget.view.SmoothScrollImageView;
import com.lornelia.dlbaselib.adapter.BaseQuickAdapter;
import com.lornelia.dlbaselib.immersionbar.ImmersionBar;
import com.lornelia.gamestream.core.loader.DLImageLoader;
import com.lornelia.gamestream.core.loader.IDLImageCallback;
import com.lornelia.gamestream.core.utils.ToastUtil;
import com.lornelia.gamestream.core.widget.marquee.MarqueeFactory;
import com.lornelia.gamestream.core.widget.marquee.MarqueeView;
import com.lornelia.gamestream.core.widget.marquee.OnItemClickListener;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.fennevia.util.DateTime;
import com.fennevia.util.Logger2;
import com.fennevia.util.NetworkUtils;
import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeTabFragment extends BaseImmersionFragment implements BGABanner.Delegate<ImageView, BannerInfo.BannerInfoDetial>, HomeTabContract.HomeTabView, NetChangeListener,
        ServiceTabNavigatorAdapter.OnTabSelectedListener, CustomTwinklingRefreshLayout.ScrollStateListener, OnItemClickListener {

    @BindView(R.id.hometab_nestScrollView)
    ObserverNestedScrollView mNestedScrollView;

    @BindView(R.id.hometab_MagicIndicator)
    MagicIndicator mIndicator;


    @BindView(R.id.homeFrag_RefreshLayout)
    CustomTwinklingRefreshLayout mRefreshLayout;

    @BindView(R.id.iv_hometab_userImg)
    CircleImageView mHeadPortrait;

    @BindView(R.id.homeTab_BGABanner)
    BGABanner mBGABanner;

    @BindView(R.id.hometab_marquee_fragment)
    MarqueeView mMarqueeView;

    @BindView(R.id.hometab_register_guide)
    ImageView mRegisterGuide;

    @BindView(R.id.hometab_often_use)
    RecyclerView mOftenUseRecycler;

    @BindView(R.id.hometab_ViewPager)
    CustomScrollViewPager mViewPager;


    @BindView(R.id.hometab_oftenuse_label)
    TextView mOfenUsedLabel;


    @BindView(R.id.minetab_member_icon)
    ImageView mMemberIcon;

    @BindView(R.id.homeTab_top_layout)
    RelativeLayout mTopPortraitLayout;

    @BindView(R.id.hometab_free_experience)
    ImageView mFreeExperience;


    @BindView(R.id.iv_hometab_suspend_view)
    SmoothScrollImageView mImgSuspendView;

    @BindView(R.id.home_bar)
    View mHomeBar;


    @BindString(R.string.charge)
    String mChargeStr;

    /**
     * Assigned through setPresenter rather than directly in initViews; it stays null until that
     * callback runs, which is why several methods check it before use.
     */
    private HomeTabContract.HomeTabPresenter presenter;
    private MarqueeFactory<LinearLayout, AdText> marqueeFactory;
    private OftenUseAdapter oftenUseAdapter;
    private ServiceTabNavigatorAdapter serviceKindsAdapter;
    private ServiceListViewPageAdapter pageAdapter;
    private DragTouchListener suspendTouchListener;
    /**
     * The floating view's X position after the first layout pass, captured once by the global
     * layout listener; later horizontal shifts are measured from this value.
     */
    private float suspendViewX;
    /**
     * Set true in initViews so that the first onResume, which follows loadInitialData directly,
     * does not load products a second time.
     */
    private boolean isFirstResume;
    /**
     * Kept across onCreateView calls so the fragment reuses one view tree and its bound views
     * instead of inflating and rebinding each time.
     */
    private View rootView;
    public static HomeTabFragment newInstance() {
        Bundle args = new Bundle();
        HomeTabFragment fragment = new HomeTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the first call inflates, binds, sets up views and loads data; later calls return
        // the cached tree, so none of that setup runs again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_hometab, container, false);
            ButterKnife.bind(this, rootView);
            initViews();
            loadInitialData();
        } else {
            // A view can have only one parent, and the container would throw IllegalStateException
            // when adding a view still attached to an old parent, so the cached root is detached
            // first.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        return rootView;
    }

    /**
     * refreshView runs every time, but the full load is skipped when the host activity's
     * fromSplashPage flag is set. getContext is cast to HomePageActivity, so this fragment assumes
     * that host.
     */
    private void loadInitialData() {
        presenter.refreshView();
        if (getContext() != null && !((HomePageActivity) getContext()).fromSplashPage) {
            loadData(true);
        }
    }


    /**
     * Every data reload funnels through here (first load, pull to refresh, network regained); a
     * null presenter makes it do nothing.
     */
    public void loadData(boolean isRefresh) {
        if (presenter != null)
            presenter.onVisibilityChanged(isRefresh);
    }

    private void initViews() {
        ImmersionBar.setTitleBar((Activity) getContext(), mHomeBar);
        isFirstResume = true;
        // The new presenter is not stored here; the next line uses the field, so the constructor
        // must already have handed itself over through setPresenter.
        new HomeTabPresenterImpl(this);
        presenter.attachView();
        // The visitor check runs once at setup, so a change of user type later needs a new view.
        // Visitors get the default avatar, the free trial and register entries, and no frequently
        // used row.
        if (UserUtil.getUserType().equals("visitor")) {
            mHeadPortrait.setImageResource(R.mipmap.visitor_img);
            mOftenUseRecycler.setVisibility(View.GONE);
            mFreeExperience.setVisibility(View.VISIBLE);
            mRegisterGuide.setVisibility(View.VISIBLE);
        } else {
            mOftenUseRecycler.setVisibility(View.VISIBLE);
            mFreeExperience.setVisibility(View.GONE);
            mRegisterGuide.setVisibility(View.GONE);
        }
        //init header
        ProgressLayout headerView = new ProgressLayout(getContext());
        mRefreshLayout.setHeaderView(headerView);
        mRefreshLayout.setOverScrollBottomShow(false);
        mRefreshLayout.setEnableLoadmore(false);
        mRefreshLayout.setTouchEventListener(this);
        // Pull to refresh can end three ways: a refresh that comes too soon after the last one and
        // a missing network both close the spinner at once through hideLoading2, and only the
        // remaining case starts a full reload.
        mRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                if (ClickThrottle.isFastRefresh()) {
                    hideLoading2();
                } else {
                    if (!NetworkUtils.isNetworkAvailable(getContext())) {
                        Toast.makeText(getContext(), getString(R.string.no_net), Toast.LENGTH_SHORT).show();
                        hideLoading2();
                    } else {
                        loadData(true);
                    }
                }
            }
        });


        //init banner
        mBGABanner.setDelegate(this);
        // Each banner page is an ImageView stretched with FIT_XY and filled from the model's ad
        // image URL.
        mBGABanner.setAdapter(new BGABanner.Adapter<ImageView, BannerInfo.BannerInfoDetial>() {

            @Override
            public void fillBannerItem(BGABanner banner, ImageView itemView, BannerInfo.BannerInfoDetial model, int position) {
                itemView.setScaleType(ImageView.ScaleType.FIT_XY);
                ImageLoader.loadContextImage(getContext(), itemView, model.getAd_image());
            }
        });

        //initMarquee
        marqueeFactory = new AdMarqueeFactory(getContext());
        mMarqueeView.setOnItemClickListener(this);
        mMarqueeView.setInAndOutAnimation(R.anim.dl_anim_marquee_in_bottom, R.anim.dl_anim_marquee_out_top);
        mMarqueeView.setDrawingCacheBackgroundColor(getContext().getResources().getColor(R.color.white));
        mMarqueeView.setMarqueeFactory(marqueeFactory);
        mMarqueeView.startFlipping();


        //init often use
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mOftenUseRecycler.setLayoutManager(manager);
        mOftenUseRecycler.addItemDecoration(new SpaceItemDecoration2(0, getContext().getResources().getDimensionPixelOffset(R.dimen.px10), 0, 0));
        oftenUseAdapter = new OftenUseAdapter();
        // Taps on a product with a null product code do nothing. When the product has no extra
        // configuration, an empty title color is passed.
        oftenUseAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Products product = (Products) adapter.getItem(position);
                if (product != null && product.getProductcode() != null) {
                    String color = product.getExtra_configure() != null ? product.getExtra_configure().getTitle_color() : "";
                    ServiceInfoActivity.startWithTitleColor(view.getContext(), product.getProductcode(), color);
                }

            }
        });
        mOftenUseRecycler.setAdapter(oftenUseAdapter);

        //init indicator
        CommonNavigator navigator = new CommonNavigator(getContext());
        serviceKindsAdapter = new ServiceTabNavigatorAdapter(getContext(), null, this);
        navigator.setAdapter(serviceKindsAdapter);
        mIndicator.setNavigator(navigator);
        //init service list
        pageAdapter = new ServiceListViewPageAdapter(getFragmentManager());
        // Paging by swipe is turned off, so pages change only through the indicator tabs bound on
        // the following lines.
        mViewPager.setCanScroll(false);
        mViewPager.setAdapter(pageAdapter);
        ViewPagerHelper.bind(mIndicator, mViewPager);
        //init suspend view
        suspendTouchListener = new DragTouchListener(mImgSuspendView, 5);
        suspendTouchListener.setClickCallback(new DragTouchListener.ClickCallback() {
            @Override
            public void onClick() {
                // Visitors tapping the floating ad are sent to quick login and the home activity
                // is finished; members log an event and follow the ad's click type.
                if (UserUtil.getUserType().equals("visitor")) {
                    QuickLoginActivity.start(getContext(), 1);
                    ((HomePageActivity) getContext()).finish();
                } else {
                    MobclickAgent.onEvent(getContext(), "SY_04");
                    onSuspendAdClicked();
                }
            }
        }).setHorizontalMovable(false);
        mImgSuspendView.setOnTouchListener(suspendTouchListener);

        // Runs after the first layout so the floating view has a real X value to record. The
        // listener removes itself, so suspendViewX and the drag margins are set only once per view
        // tree.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                suspendViewX = mImgSuspendView.getX();
                suspendTouchListener.setMargins(AppConstants.launchCount, getResources().getDimensionPixelOffset(R.dimen.bottom_bar_height));
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The top portrait layout's Y is set from AppConstants.launchCount on every resume, the
        // same value the drag listener receives as a margin.
        mTopPortraitLayout.setY(AppConstants.launchCount);
        if (isFirstResume) {
            isFirstResume = false;
        } else if (getContext() != null && !((HomePageActivity) getContext()).movedToBack) {
            presenter.loadProducts();
            if ("member".equals(UserUtil.getUserType())&&AppCache.loadUserInfo()!=null) {
                showUserInfo(AppCache.loadUserInfo());
            }
        }
        // Registered here and unregistered in onPause, so network change callbacks arrive only
        // while the fragment is resumed.
        if (getContext() != null)
            NetworkReceiverManager.getInstance().register(this);
    }

    /**
     * Pre-sell level from the latest user info; the value 1 shows the member icon and allows the
     * automatic switch to tab index 2.
     */
    private int preSellLevel = 0;

    private void showWelfareDialog() {
        // The SharedPreferences flag defaults to true, and once the dialog has been shown it is
        // written back as false, so the dialog appears at most once per install.
        if (getContext() != null && (boolean) SpUtils.get(getContext(), "fist_enter_home_welfare", true)) {
            CommonDialog.newInstance()
                    .setLayoutRes(R.layout.dialog_user_welfare)
                    .setCallback(new CommonDialog.BindCallback() {
                        @Override
                        public void onBind(BaseDialogFragment.ViewHolder holder, BaseDialogFragment dialog) {
                            holder.setOnClickListener(R.id.close, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    MobclickAgent.onEvent(getContext(), "YK_02");
                                    dialog.dismiss();
                                }
                            });
                            holder.setOnClickListener(R.id.user_welfare, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    MobclickAgent.onEvent(getContext(), "YK_01");
                                    QuickLoginActivity.start(getContext(), 1);
                                    dialog.dismiss();
                                }
                            });
                        }
                    })
                    .setDimAmount(0.6f)
                    .setDialogCancelable(false)
                    .show(getActivity().getSupportFragmentManager());

            SpUtils.put(getContext(), "fist_enter_home_welfare", false);
        }
    }

    /**
     * Returns true as soon as any one permission is not granted and false when the list is empty.
     * Below API 23 PermissionChecker is used, which also counts permissions that were granted but
     * blocked through app ops as not granted.
     */
    private boolean hasDeniedPermission(String... permissions) {
        for (String permission : permissions) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                int result = ContextCompat.checkSelfPermission(AppInfo.getContext(), permission);
                if (result == PackageManager.PERMISSION_DENIED) {
                    return true;
                }
            } else {
                int result = PermissionChecker.checkSelfPermission(AppInfo.getContext(), permission);
                if (result != PermissionChecker.PERMISSION_GRANTED) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * These tags tell tryAutoSelectTab which callback is calling it: the service types loading or
     * the user info arriving.
     */
    private final String fromKindsTag = "fromSetKinds";
    private final String fromUserInfoTag = "fromSetUserinfo";

    @OnClick(R.id.hometab_free_experience)
    public void freeExperienceClicked() {
        if (getContext() != null)
            ServiceInfoActivity.startWithTitleColor(getContext(), "PRODUCT119", "");
    }

    @OnClick(R.id.hometab_register_guide)
    public void registerGuide() {
        if (getContext() != null) {
            // The home activity is finished after starting login, so leaving the login screen does
            // not return to this visitor home.
            QuickLoginActivity.start(getContext(), 1);
            ((HomePageActivity) getContext()).finish();
        }

    }

    @OnClick(R.id.iv_hometab_userImg)
    public void userImgClicked() {
        // Rapid repeat taps are dropped before any navigation happens.
        if (!ClickThrottle.isRapidTap()) {
            if (getContext() != null) {
                if ("visitor".equals(UserUtil.getUserType())) {
                    QuickLoginActivity.start(getContext(), 1);
                    ((HomePageActivity) getContext()).finish();
                } else {
                    startActivity(new Intent(getContext(), AccountInfoActivity.class));
                }
            }
        }
    }

    /**
     * Returns true when the recharge tap should be ignored: with no context, with no network (a
     * network error message is shown first), or when the tap follows too soon after the last one.
     */
    private boolean isRechargeBlocked() {
        if (getContext() != null) {
            if (!NetworkUtils.isNetworkAvailable(getContext())) {
                showMessage(getString(R.string.net_err));
                return true;
            } else {
                return ClickThrottle.isRapidTap();
            }
        }
        return true;
    }

    @OnClick(R.id.hometab_recharge)
    public void recharegeClicked() {
        if (!isRechargeBlocked()) {
            MobclickAgent.onEvent(getContext(), "SY_01");
            if ("visitor".equals(UserUtil.getUserType())) {
                QuickLoginActivity.start(getContext(), 1);
            } else {
                // Members open the recharge page in a WebView, titled with the bound charge
                // string; visitors go to quick login instead. Either way the analytics event is
                // sent.
                WebViewActivity.openPage(getContext(), mChargeStr, AppConstants.distEntranceUrl);
            }
            AnalysysAgent.track(getContext(), "home_rechange");
        }

    }

    @Override
    public void showInfo(String s) {
        super.showInfo(s);
    }


    @Override
    public void reloadData() {
        // Moves the floating ad half its width left of its laid-out position. For example, with
        // suspendViewX 900 and width 120 it goes to 840, while a scroll moves it the full width,
        // to 780.
        mImgSuspendView.setX(suspendViewX - mImgSuspendView.getWidth()/2 );
    }


    @Override
    public boolean isHomeVisible() {
        // Reports whether the nested scroll view is currently scrolling.
        return mNestedScrollView.isScrolling();
    }

    @Override
    public boolean isPaused() {
        // Reports whether the refresh layout is currently scrolling.
        return mRefreshLayout.isScrolling();
    }


    @Override
    public void showBanners(List<BannerInfo.BannerInfoDetial> banners) {
        // A null list leaves the current banners and the refresh spinner unchanged. With fewer
        // than two banners autoplay is turned off: a list of one shows a still image, while two or
        // more start cycling.
        if (banners != null) {
            mBGABanner.setData(banners, null);
            if (banners.size() < 2) {
                mBGABanner.setAutoPlayAble(false);
            } else {
                mBGABanner.setAutoPlayAble(true);
                mBGABanner.startAutoPlay();
            }
            hideLoading2();
        }
    }


    @Override
    public void showAds(List<AdText> ads) {
        // A null or empty list hides the marquee entirely instead of leaving an empty strip.
        if (ads != null && !ads.isEmpty()) {
            mMarqueeView.setVisibility(View.VISIBLE);
            marqueeFactory.setData(ads);
        } else {
            mMarqueeView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showProducts(List<Products> products) {
        // For visitors the whole update is skipped, since their product row is hidden. For members
        // an empty or null list hides the label, but it is still passed to the adapter so the old
        // items are cleared.
        if (!UserUtil.getUserType().equals("visitor")) {
            if (products == null || products.size() == 0) {

                mOfenUsedLabel.setVisibility(View.GONE);
            } else {

                mOfenUsedLabel.setVisibility(View.VISIBLE);
            }
            oftenUseAdapter.setNewData(products);
            hideLoading2();
        }
    }

    @Override
    public void showServiceTypes(List<ServiceType> types) {
        List<ServiceKindsTab> tabList = new ArrayList<>();
        // Builds one tab per service type, taking the gradient start and end colors from the extra
        // configuration, or null colors when there is none.
        for (ServiceType type : types) {
            tabList.add(type.getExtra_configure() != null ? new ServiceKindsTab(type.getService_name(), type.getExtra_configure().getSub_gradation_start(), type.getExtra_configure().getSub_gradation_end()) : new ServiceKindsTab(type.getService_name(), null, null));
        }

        // The offscreen limit is set to the tab count so every service page stays alive. With 4
        // types all 4 page fragments are kept.
        mViewPager.setOffscreenPageLimit(tabList.size());
        serviceKindsAdapter.setServiceKinds(tabList);
        pageAdapter.setServiceTypes(types);
        // Must be set before tryAutoSelectTab runs, because the user info path checks this flag to
        // decide whether the tabs exist yet.
        kindsLoaded = true;
        tryAutoSelectTab(fromKindsTag);
        hideLoading2();
    }

    @Override
    public void showUserInfo(UserInfo userInfo) {
        if (userInfo != null && getContext() != null) {

            // The avatar is decoded at the view's measured size. On failure the default visitor
            // image is shown again.
            DLImageLoader.getInstance().loadAsBitmap(mHeadPortrait.getContext(), userInfo.getAvatar(), mHeadPortrait.getMeasuredWidth(), mHeadPortrait.getMeasuredHeight(), new IDLImageCallback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onSuccess(String url, Bitmap bitmap) {
                    mHeadPortrait.setImageBitmap(bitmap);
                }

                @Override
                public void onFail(Throwable t) {
                    mHeadPortrait.setImageResource(R.mipmap.visitor_img);
                }
            });

            // preSellLevel is updated before the pending tab check below, so the check sees the
            // fresh value. INVISIBLE rather than GONE keeps the member icon's space in the layout.
            preSellLevel = userInfo.getPreSell();
            if (1 == preSellLevel) {
                mMemberIcon.setVisibility(View.VISIBLE);
            } else {
                mMemberIcon.setVisibility(View.INVISIBLE);
            }
            if (tabSwitchPending) {
                tryAutoSelectTab(fromUserInfoTag);
            }
        }
    }

    @Override
    public void showUserInfoError(String message) {
        // Shows the message in the login prompt dialog.
        if (getContext() != null)
            LoginPromptHelper.showLoginPromptDialog(getContext(), message);
    }

    @Override
    public void showSuspendBox(List<BannerInfo.BannerInfoDetial> data) {
        if (data != null && !data.isEmpty()) {
            DateTime now = new DateTime("yyyy/MM/dd", System.currentTimeMillis());
            final DateTime today = now;
            String lastShowedTime = AppCache.getString("key_home_suspend_showed_time");
            // Only the first entry is used, and it is remembered for clicks; a null first entry
            // hides the view.
            suspendBanner = data.get(0);
            if (suspendBanner == null) {
                mImgSuspendView.setVisibility(View.INVISIBLE);
            } else {
                // Rule "1" always tries to display the ad. Rule "2" displays it unless a last
                // shown date is stored, today's launch count is above 1 and comparing today with
                // that date gives 0 or less. With rule "2", a stored date, 3 launches today and a
                // comparison of 0, the ad stays hidden; with only 1 launch today it is shown.
                boolean isShown = !(!TextUtils.isEmpty(lastShowedTime) && AppCache.getLaunchCountPerDay() > 1 && today.compareWith(lastShowedTime) <= 0)
                        && "2".equals(suspendBanner.getShow_rule());
                boolean isFirstShow = "1".equals(suspendBanner.getShow_rule());
                if (isShown || isFirstShow) {
                    DLImageLoader.getInstance().displayImage(mImgSuspendView, suspendBanner.getAd_image(), new IDLImageCallback() {
                        @Override
                        public void onSuccess() {
                            // After the image loads, visitors still get an invisible view. Only
                            // the member branch records today's date, so the rule "2" check above
                            // counts only displays to members.
                            if (UserUtil.getUserType().equals("visitor")) {
                                mImgSuspendView.setVisibility(View.INVISIBLE);
                            } else {
                                mImgSuspendView.setVisibility(View.VISIBLE);
                                AppCache.saveString("key_home_suspend_showed_time", today.toString());
                            }
                        }

                        @Override
                        public void onSuccess(String url, Bitmap bitmap) {
                        }

                        @Override
                        public void onFail(Throwable t) {
                            mImgSuspendView.setVisibility(View.INVISIBLE);
                        }
                    });
                } else {
                    mImgSuspendView.setVisibility(View.INVISIBLE);
                }
                // The received list is cached whenever its first entry is present, whether or not
                // the ad was displayed.
                AppCache.saveBannerList(data, "key_home_suspend");
            }
        } else {
            mImgSuspendView.setVisibility(View.INVISIBLE);
        }
    }

    private void onSuspendAdClicked() {
        // Does nothing when the tap is throttled or no floating banner has arrived. Click type "1"
        // opens a WebView with sharing when is_share is "1", type "4" shows the bulletin through
        // the host activity, types "2" and "3" only send the analytics event, and other types do
        // nothing.
        if (!ClickThrottle.isRapidTap() && suspendBanner != null) {
            if ("1".equals(suspendBanner.getClick_type())) {
                WebViewActivity.start(getActivity(), suspendBanner.getTitle(), suspendBanner.getClick_url(), "1".equals(suspendBanner.getIs_share()));
            } else if ("2".equals(suspendBanner.getClick_type())) {
                // no action for this click type
            } else if ("3".equals(suspendBanner.getClick_type())) {
                // no action for this click type

            } else if ("4".equals(suspendBanner.getClick_type())) {
                ((BaseAcitivity) getActivity()).showBulletin(suspendBanner.getBulletin());
            }

            Map<String, Object> map = new HashMap<>(1);
            // An empty or null title is reported as an empty string, so the analytics map always
            // has the key.
            map.put("banner_title", TextUtils.isEmpty(suspendBanner.getTitle()) ? "" : suspendBanner.getTitle());
            AnalysysAgent.track(getContext(), "home_floating_ad_solt", map);
        }
    }


    private boolean kindsLoaded = false;
    /**
     * Starts true and becomes false after the first automatic switch, so a fragment instance jumps
     * to tab 2 at most once.
     */
    private boolean tabSwitchPending = true;

    /**
     * Switches to tab index 2 once both the tabs and a pre-sell level of 1 are known, whichever
     * arrives last. If the service types load first with preSellLevel still 0 nothing happens, and
     * the later user info call, now with kindsLoaded true, makes the switch. The user info path
     * also accepts a pre-sell of 1 from the cached user info.
     */
    public void tryAutoSelectTab(String tag) {
        if (tabSwitchPending) {
            if (tag.equals(fromKindsTag)) {
                if (1 == preSellLevel) {
                    if (serviceKindsAdapter != null) {
                        tabSwitchPending = false;
                        serviceKindsAdapter.onTabClicked(2);
                    }
                }

            } else if (tag.equals(fromUserInfoTag)) {

                if (kindsLoaded && (preSellLevel == 1 || AppCache.loadUserInfo() != null && AppCache.loadUserInfo().getPreSell() == 1)) {
                    if (serviceKindsAdapter != null) {
                        tabSwitchPending = false;
                        serviceKindsAdapter.onTabClicked(2);
                    }
                }
            }
        }
    }

    @Override
    public void hideLoading2() {
        // Ends the pull to refresh spinner; callbacks that arrive when no refresh is running also
        // call this.
        if (mRefreshLayout != null)
            mRefreshLayout.finishRefreshing();
    }


    @Override
    public void setPresenter(HomeTabContract.HomeTabPresenter presenter) {
        this.presenter = presenter;
    }


    private BannerInfo.BannerInfoDetial suspendBanner = null;

    @Override
    public void onScrollStateChanged(CustomTwinklingRefreshLayout refreshLayout, int scrollState) {
        // Scroll state 0 schedules the presenter's delayed reload. States 1 and 2 cancel it and
        // move the floating ad one full width left of its recorded X.
        switch (scrollState) {
            case 0:
                presenter.startDelayedReload();
                break;
            case 1:
            case 2:
                presenter.cancelDelayedReload();
                mImgSuspendView.setX( suspendViewX - mImgSuspendView.getWidth());
                break;
        }
    }

    @Override
    public void onBannerItemClick(BGABanner banner, ImageView itemView, BannerInfo.BannerInfoDetial model, int position) {
        HashMap map = new HashMap();
        // Positions are reported counting from 1, so the first banner (position 0) is sent as "1".
        map.put("position", "" + (position + 1));
        if (getContext() != null)
            MobclickAgent.onEvent(getContext(), "SY_03", map);

        Map bannerMap = new HashMap();
        bannerMap.put("home_banner_position", "" + (position + 1));
        bannerMap.put("home_banner_title", model.getTitle());
        AnalysysAgent.track(AppInfo.getContext(), "home_banner", bannerMap);

        // Type "1" opens a WebView with sharing when is_share is "1", and type "4" shows the
        // bulletin. Types "2" and "3" and unknown types only send the analytics events.
        if ("1".equals(model.getClick_type()) && getActivity() != null) {
            WebViewActivity.start(getActivity(), model.getTitle(), model.getClick_url(), "1".equals(model.getIs_share()));
        } else if ("2".equals(model.getClick_type())) {
            // no action for this click type

        } else if ("3".equals(model.getClick_type())) {

            // no action for this click type
        } else if ("4".equals(model.getClick_type()) && getActivity() != null) {
            ((HomePageActivity) getActivity()).showBulletin(model.getBulletin());
        }
    }

    @Override
    public void onItemClickListener(View view, Object data, int position) {
        // Marquee items are cast to AdText. Only click type "1" opens a page, and null data or
        // throttled taps are ignored.
        if (data != null && !ClickThrottle.isRapidTap()) {
            AdText adText = (AdText) data;
            if ("1".equals(adText.getClickType()) && getContext() != null) {
                WebViewActivity.openPage(getContext(), adText.getName(), adText.getClickUrl());
            } else if ("2".equals(adText.getClickType())) {
                // no action for this click type

            } else if ("3".equals(adText.getClickType())) {

                // no action for this click type
            }
        }
    }

    @Override
    public void showMessage(String message) {
        // Adds a toast on top of the base class handling of the message.
        super.showMessage(message);
        ToastUtil.getInstance().show(message);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getContext() != null)
            NetworkReceiverManager.getInstance().unregister(this);

    }

    @Override
    public void onDestroyView() {
        // Timers are stopped as the view goes away, while the presenter stays attached until
        // onDestroy, since the fragment itself may survive and reuse its cached root view.
        if (presenter != null)
            presenter.stopTimers();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (presenter != null)
            presenter.detachView();
        super.onDestroy();
    }

    @Override
    public void onTabSelected(int index) {
        // The only way pages change, since swiping is disabled; the change is animated.
        mViewPager.setCurrentItem(index, true);
    }


    @Override
    public void initImmersionBar() {
        super.initImmersionBar();
        // A transparent status bar with light icons, so the screen's top content shows behind it.
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .navigationBarDarkIcon(false)
                .statusBarColor(R.color.transparent)
                .init();
    }

    @Override
    public void onNetworkChanged(int netType) {
        // Only a change that leaves the network available triggers a reload; losing the connection
        // does nothing.
        if (getContext() != null && NetworkUtils.isNetworkAvailable(getContext())) {
            Logger2.log("BY000", "HOME TAB onNetChangeListener DATA refresh userinfo ");
            loadData(true);
        }
    }
}

/*
 * Shows a two-column grid of items under a banner header, plus a draggable floating ad and a
 * register prompt for visitor users. The views and the presenter are built once. The presenter is
 * then asked to load when the tab is first visible and started, on pull-to-refresh, when the
 * network comes back, and from the error page's retry button. It answers through the FoundTabView
 * callbacks, which fill the grid, the banner and the floating ad or show the error page. The
 * network listener is registered only between onResume and onPause, and the presenter is detached
 * in onDestroy.
 */
package com.lornelia.cloud.app.home.foundtab;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.analysys.AnalysysAgent;
import com.lornelia.base.components.AppInfo;
import com.lornelia.cloud.R;
import com.lornelia.cloud.activity.WebViewActivity;
import com.lornelia.cloud.app.home.HomePageActivity;
import com.lornelia.cloud.app.quicklogin.QuickLoginActivity;
import com.lornelia.cloud.bean.BannerInfo;
import com.lornelia.cloud.bean.Found;
import com.lornelia.cloud.core.base.BaseAcitivity;
import com.lornelia.cloud.core.base.BaseImmersionFragment;
import com.lornelia.cloud.receiver.NetChangeListener;
import com.lornelia.cloud.receiver.NetworkReceiverManager;
import com.lornelia.cloud.util.AppCache;
import com.lornelia.cloud.util.AppConstants;
import com.lornelia.cloud.util.ClickThrottle;
import com.lornelia.cloud.util.ImageLoader;
import com.lornelia.cloud.util.video.VideoLogReporter;
import com.lornelia.cloud.util.video.VideoPlayer;
import com.lornelia.cloud.util.UserUtil;
import com.lornelia.cloud.wiget.drag.DragTouchListener;
import com.lornelia.dlbaselib.adapter.BaseRecyclerAdapter;
import com.lornelia.dlbaselib.adapter.RecyclerViewHolder;
import com.lornelia.dlbaselib.adapter.listener.OnItemClickListener;
import com.lornelia.dlbaselib.immersionbar.ImmersionBar;
import com.lornelia.gamestream.core.loader.DLImageLoader;
import com.lornelia.gamestream.core.loader.IDLImageCallback;
import com.lornelia.gamestream.core.utils.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.fennevia.util.DateTime;
import com.fennevia.util.NetworkUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发现页面
 *
 */

public class FoundTabFragment extends BaseImmersionFragment
        implements BGABanner.Delegate<ImageView, BannerInfo.BannerInfoDetial>,
        FoundTabContract.FoundTabView, NetChangeListener {

    /**
     * Kept across onCreateView calls, so the hierarchy, its bindings and initViews are built only
     * once per fragment instance.
     */
    private View rootView;
    @BindView(R.id.home_bar)
    View mHomeBar;
    @BindView(R.id.foundFrag_RecyclerView)
    RecyclerView mRecycView;

    @BindView(R.id.foundFrag_RefreshLayout)
    TwinklingRefreshLayout mRefreshLayout;

    @BindView(R.id.foundFrag_errpage_layout_stub)
    ViewStub mErrPageViewStub; //加载失败布局

    @BindView(R.id.foundFrag_suspend_view)
    ImageView mImgSuspendView;  //悬浮球广告

    @BindView(R.id.home_register_guide)
    ImageView registerGuide;
    @BindView(R.id.foundFrag_layout)
    RelativeLayout mFoundFrgLayout;

    /**
     * Header row for the grid adapter; showBanners sets it each time banners arrive, and it holds
     * banner.
     */
    private View bannerHeader;

    private BGABanner banner;

    private FoundTabContract.FoundTabPresenter presenter;
    private BaseRecyclerAdapter<Found, RecyclerViewHolder> adapter;

    private View errorView;

    /**
     * Never reassigned in this class, so the margin rule in bindItem always takes its true branch.
     */
    private boolean leftAligned = true;

    /**
     * Makes setUserVisibleHint and onStart start the first automatic load only once; refresh,
     * retry and network-change loads ignore it.
     */
    private boolean dataLoaded = false; //是否加载过数据

    /**
     * First entry of the latest floating-ad list. It stays null until showSuspendAd runs, and
     * onSuspendAdClick does nothing while it is null.
     */
    private BannerInfo.BannerInfoDetial suspendAd = null;
    /**
     * Filled from the default display in initViews; stays 0,0 when no WindowManager is returned.
     */
    private Point screenSize = new Point();
    private int spacing;
    private int imageWidth; //items图片显示的宽度
    private int imageHeight; //items图片显示的高度
    private DragTouchListener suspendDragListener;


    /**
     * Empty public constructor, which the framework needs to re-create the fragment.
     */
    public FoundTabFragment() {

    }

    /**
     * The argument bundle stays empty; nothing in this class reads arguments.
     */
    public static FoundTabFragment newInstance() {
        Bundle args = new Bundle();
        FoundTabFragment fragment = new FoundTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // On the first call the layout is inflated, bound and initialised; later calls reuse the
        // same views.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_found, container, false);
            ButterKnife.bind(this, rootView);
            initViews();
        } else {
            // A view can have only one parent, so the cached root is detached from its old
            // container before it is returned again.
            ViewGroup group = (ViewGroup) rootView.getParent();
            if (group != null) {
                group.removeView(rootView);
            }
        }
        return rootView;
    }
    
    private void initViews() {
        ImmersionBar.setTitleBar((Activity) getContext(), mHomeBar);
        // The instance is not stored here. The presenter field is assigned only through
        // setPresenter, so this constructor has to call it before attachView on the next line, or
        // that call fails on null.
        new FoundTabPresenterImpl(this);
        presenter.attachView();

        //展示注册引导
        if(UserUtil.getUserType().equals("visitor")){
            // Visitor users see the register prompt; every other user type has it hidden.
            registerGuide.setVisibility(View.VISIBLE);
        }else{
            registerGuide.setVisibility(View.GONE);
        }

        // Inflated against the refresh layout only for its layout params and not attached;
        // showBanners adds it to the adapter as a header.
        bannerHeader = LayoutInflater.from(getContext()).inflate(R.layout.layout_found_banner,
                mRefreshLayout,
                false);
        banner = (BGABanner) bannerHeader.findViewById(R.id.bag_found_fragment);
        banner.setDelegate(this);
        // Each banner page loads the ad image, stretched to fill the page.
        banner.setAdapter(new BGABanner.Adapter<ImageView, BannerInfo.BannerInfoDetial>() {
            @Override
            public void fillBannerItem(BGABanner banner, ImageView itemView, BannerInfo.BannerInfoDetial model, int position) {
                itemView.setScaleType(ImageView.ScaleType.FIT_XY);
                ImageLoader.loadContextImage(getContext(), itemView, model.getAd_image());
            }
        });

        WindowManager wm = (WindowManager) banner.getContext().getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            wm.getDefaultDisplay().getSize(screenSize);
        }
        //根据屏幕计算items图片的大小
        spacing = getResources().getDimensionPixelOffset(R.dimen.px2);
        // With a 1080 px screen and a spacing of 3 px, each image is 1080/2 - 3 = 537 px wide and
        // (int)(537 / 1.78) = 301 px high. A zero screen size gives non-positive values, and the
        // resize step in bindItem is then skipped.
        imageWidth = (screenSize.x / 2 - spacing);
        imageHeight = (int) (imageWidth / 1.78f);

        // Starts with no data; showFoundList later replaces the data with setNewData.
        adapter = new BaseRecyclerAdapter(R.layout.view_video_layout, null) {
            @Override
            protected void convert(RecyclerViewHolder helper, Object item) {
                bindItem(helper, (Found) item);
            }

            protected void bindItem(RecyclerViewHolder helper, Found item) {
                View gradient = helper.getView(R.id.view_video_gradient);
                View layerLayout = helper.getView(R.id.view_video_time_layout);
                TextView videoTime = (TextView) helper.getView(R.id.view_video_time);
                // The gradient and the duration label appear only when the item has an extra
                // configuration with a non-empty video duration; otherwise both are hidden, so
                // recycled rows do not keep an old duration.
                if (item.getExtra_configure() != null && !TextUtils.isEmpty(item.getExtra_configure().getVideo_duration())) {
                    gradient.setVisibility(View.VISIBLE);
                    layerLayout.setVisibility(View.VISIBLE);
                    videoTime.setText(item.getExtra_configure().getVideo_duration());
                } else {
                    gradient.setVisibility(View.GONE);
                    layerLayout.setVisibility(View.GONE);
                }
                helper.setText(R.id.view_video_title, item.getName());
                GridLayoutManager.LayoutParams layoutParams =
                        (GridLayoutManager.LayoutParams) helper.itemView.getLayoutParams();
                // The header counts only once it has been measured with a non-zero height, so it
                // is treated as absent before its first layout.
                boolean isHeaderExists =
                        adapter.getHeaderLayout() != null && adapter.getHeaderLayout().getMeasuredHeight() > 0;
                // With leftAligned true the target parity is always 1: odd adapter positions get
                // spacing as a right margin, and even positions get it as a left margin.
                if (helper.getAdapterPosition() % 2 == (leftAligned || !isHeaderExists ? 1 : 0)) {
                    layoutParams.setMargins(0, 0, spacing, 0);
                } else {
                    layoutParams.setMargins(spacing, 0, 0, 0);
                }
                helper.itemView.setLayoutParams(layoutParams);
                SimpleDraweeView simpleDraweeView = (SimpleDraweeView) helper.getView(R.id.view_video_img);
                final ImageView image = new ImageView(simpleDraweeView.getContext());
                image.setImageResource(R.drawable.dalong_icon);
                // Resize options make the image pipeline decode the picture at the computed cell
                // size instead of full resolution, which limits memory use.
                ImageRequestBuilder imageRequestBuilder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(item.getPic()));
                //设置图片要显示的宽度和高度，节省内存，防止oom
                if (imageWidth > 0 && imageHeight > 0) {
                    ResizeOptions resizeOptions = new ResizeOptions(imageWidth, imageHeight);
                    imageRequestBuilder.setResizeOptions(resizeOptions);
                }
                ImageRequest request = imageRequestBuilder.build();
                simpleDraweeView.setImageRequest(request);

            }
        };
        // Two columns, which the half-screen width in imageWidth assumes.
        mRecycView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        mRecycView.setAdapter(adapter);
        mRecycView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, View view, int position) {
                //友盟统计
                HashMap<String, String> map = new HashMap<>();
                // The position is reported one-based; position 0 is sent as 1.
                map.put("position", position + 1 + "");
                com.umeng.analytics.MobclickAgent.onEvent(getContext(), "", map);
                // This event is sent before the throttle check, so it also fires for rapid taps.
                // Only click type "1" (web page titled with the item name) and click type "4"
                // (fullscreen video, click report and analytics) do anything; other types are
                // ignored.
                Found item = (Found) adapter.getData().get(position);
                if (!ClickThrottle.isRapidTap() && item != null) {
                    if ("1".equals(item.getClickType())) {
                        WebViewActivity.openPage(getContext(), item.getName(), item.getClickUrl());
                    }else if ("4".equals(item.getClickType())){
                        VideoPlayer.startFullscreen(getActivity(), VideoPlayer.class, item.getClickUrl(), item.getName());
                        VideoLogReporter.reportVideoClick(getActivity(),item.getName()
                                        ,item.getClickUrl(),"");
                        // 视频点击
                        Map<String, Object> prop = new HashMap<>();
                        prop.put("video_title", item.getName());
                        AnalysysAgent.track(AppInfo.getContext(), "video", prop);
                    }
                }
            }
        });

        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                2,
                getActivity().getResources().getDisplayMetrics());

        ProgressLayout headerView = new ProgressLayout(getContext());
        // Pull-down refresh only: load-more and bottom overscroll are turned off.
        mRefreshLayout.setHeaderView(headerView);
        mRefreshLayout.setOverScrollBottomShow(false);
        mRefreshLayout.setEnableLoadmore(false);
        mRefreshLayout.setOnRefreshListener(new com.lcodecore.tkrefreshlayout.RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // Refreshes that come too fast stop the spinner at once without loading. Otherwise
                // the spinner runs until finishRefresh, which showFoundList calls when a list
                // arrives.
                if (ClickThrottle.isFastRefresh()) {
                    finishRefresh();
                } else {
                    presenter.loadData();

                }

            }
        });

        //悬浮球广告点击事件
        suspendDragListener = new DragTouchListener(mImgSuspendView, 5);
        // A tap sends visitors to quick login and lets other users act on the ad; dragging is
        // allowed only vertically.
        suspendDragListener.setClickCallback(new DragTouchListener.ClickCallback() {
            @Override
            public void onClick() {
                if (UserUtil.getUserType().equals("visitor")
                ) {
                    QuickLoginActivity.start(getContext(),1);
                } else {
                    com.umeng.analytics.MobclickAgent.onEvent(getContext(), "");
                    onSuspendAdClick();
                }
            }
        }).setHorizontalMovable(false);
        mImgSuspendView.setOnTouchListener(suspendDragListener);

        // Runs after the first layout pass, then removes itself so the drag bounds are set only
        // once. The bottom bound uses the bottom bar height so the ball stays clear of the tab
        // bar.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //设置边界，使未遮挡底部tab
                suspendDragListener.setMargins(AppConstants.launchCount,
                        getResources().getDimensionPixelOffset(R.dimen.bottom_bar_height));
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * 悬浮球点击事件
     */
    private void onSuspendAdClick() {
        // Ignored for rapid taps and before any floating ad has arrived. Type "1" opens the ad's
        // page, with sharing on when is_share is "1". Type "4" shows the ad's bulletin through the
        // host, which must be a BaseAcitivity. Types "2" and "3" do nothing.
        if (!ClickThrottle.isRapidTap()) {
            if (suspendAd != null) {
                if ("1".equals(suspendAd.getClick_type())) {
                    WebViewActivity.start(getActivity(),
                            suspendAd.getTitle(),
                            suspendAd.getClick_url(),
                            "1".equals(suspendAd.getIs_share()));
                } else if ("2".equals(suspendAd.getClick_type())) {
                    // 暂不处理
                } else if ("3".equals(suspendAd.getClick_type())) {
                    // 暂不处理
                } else if ("4".equals(suspendAd.getClick_type())) {
                    if (getActivity() != null) {
                        ((BaseAcitivity) getActivity()).showBulletin(suspendAd.getBulletin());
                    }
                }
                // Tracked for every click type; a blank title is sent as an empty string.
                Map<String, Object> prop = new HashMap<>(1);
                prop.put("banner_title", TextUtils.isEmpty(suspendAd.getTitle()) ? "" : suspendAd.getTitle());
                AnalysysAgent.track(getContext(), "find_floating_ad_solt", prop);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // This can run before onCreateView, while the presenter is still null; the load then waits
        // for onStart.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && !dataLoaded && presenter != null) {
            presenter.loadData();
            dataLoaded = true;
        }
    }

    @Override
    public void onResume() {
        // Paired with the unregister in onPause, so network callbacks reach the fragment only
        // while it is resumed.
        super.onResume();
        if (getContext() != null) {
            NetworkReceiverManager.getInstance().register(this);
        }
    }

    @Override
    public void onNetworkChanged(int networkType) {
        // Reloads on every change that leaves the network available, whether or not data was
        // already loaded.
        if (getContext() != null && NetworkUtils.isNetworkAvailable(getContext())) {
            presenter.loadData();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Covers the case where the tab was already marked visible before its views and presenter
        // existed.
        if (getUserVisibleHint() && !dataLoaded) {
            presenter.loadData();
            dataLoaded = true;
        }
    }


    private void retryLoad() {
        if (!ClickThrottle.isRapidTap()) {
            // With no network while attached, a toast is shown instead of a load. isAdded guards
            // getString, which needs an attached fragment. With no context at all, the load still
            // goes ahead.
            if (getContext()!=null && !NetworkUtils.isNetworkAvailable(getContext()) && isAdded()) {
                showMessage(getString(R.string.no_net));
            } else {
                presenter.loadData();
            }
        }
    }


    @Override
    public void showMessage(String message) {
        super.showMessage(message);
        // Adds a toast to whatever the base class does with the message.
        ToastUtil.getInstance().show(message);
    }

    @Override
    public void showFoundList(List<Found> foundBeans) {
        // A null list leaves the grid, the error page and the refresh spinner as they are.
        if (foundBeans != null) {
            if(errorView != null) errorView.setVisibility(View.GONE);
            finishRefresh();
            adapter.setNewData(foundBeans);
        }
    }

    @Override
    public void showBanners(List<BannerInfo.BannerInfoDetial> bannerList) {
        //因 这里需要展示banner,即使没有数据也要展示一个头

        if (bannerList != null && !bannerList.isEmpty()) {
            banner.setVisibility(View.VISIBLE);
            banner.setData(bannerList, null);
            if(bannerList.size() < 2){
                banner.setAutoPlayAble(false);
            }else{
                banner.setAutoPlayAble(true);
                banner.startAutoPlay();
            }
            adapter.setHeaderView(bannerHeader);
        } else {
            banner.setVisibility(View.GONE);
            adapter.setHeaderView(bannerHeader);

        }
    }

    @Override
    public void showSuspendAd(List<BannerInfo.BannerInfoDetial> bannerList) {
        // Only the first entry of the list is used as the floating ad.
        if (bannerList != null && !bannerList.isEmpty()) {
            // Today's date as yyyy/MM/dd, compared with the stored date of the last time the ad
            // was shown, so the check works per day.
            DateTime userDateTime =
                    new DateTime("yyyy/MM/dd", System.currentTimeMillis());
            String showedTime =
                    AppCache.getString("key_found_suspend_showed_time");

            suspendAd = bannerList.get(0);
            if (suspendAd == null) {
                mImgSuspendView.setVisibility(View.GONE);
            } else {

                boolean showSuspendView = false;
                // Show rule "2" shows the ad when no date is stored, when this is at most the
                // first launch today, or when today is after the stored date. Rule "1" always
                // shows it. Any other rule hides it.
                if ((TextUtils.isEmpty(showedTime)
                        || AppCache.getLaunchCountPerDay() <= 1
                        || userDateTime.compareWith(showedTime) > 0)
                        && "2".equals(suspendAd.getShow_rule())) {
                    showSuspendView = true;

                } else if ("1".equals(suspendAd.getShow_rule())) {
                    showSuspendView = true;
                }

                if (showSuspendView) {
                    // The ball becomes visible only after its image loads and only for non-visitor
                    // users. Today's date is stored only then, so rule "2" compares against the
                    // day the ad was last actually shown.
                    DLImageLoader.getInstance()
                            .displayImage(mImgSuspendView,
                                    suspendAd.getAd_image(),
                                    new IDLImageCallback() {
                                        @Override
                                        public void onSuccess() {
                                            if(UserUtil.getUserType().equals("visitor")){
                                                mImgSuspendView.setVisibility(View.GONE);
                                            }else{
                                                mImgSuspendView.setVisibility(View.VISIBLE);
                                                AppCache.saveString("key_found_suspend_showed_time",
                                                        userDateTime.toString());
                                            }
                                        }

                                        @Override
                                        public void onSuccess(String s, Bitmap bitmap) {

                                        }

                                        @Override
                                        public void onFail(Throwable throwable) {
                                            // A failed image load hides the ball instead of
                                            // showing an empty view.
                                            mImgSuspendView.setVisibility(View.GONE);
                                        }
                                    });
                } else {
                    mImgSuspendView.setVisibility(View.GONE);
                }

                // The list is cached whenever its first entry is non-null, whether or not the ad
                // was shown.
                AppCache.saveBannerList(bannerList, "key_found_suspend");
            }

        } else {
            mImgSuspendView.setVisibility(View.GONE);
        }
    }

    @Override
    public void finishRefresh() {
        // The presenter can call back after the views were unbound or before they exist, so a null
        // refresh layout is skipped.
        if (mRefreshLayout != null) {
            mRefreshLayout.finishRefreshing();
        }
    }

    @Override
    public void showErrorPage() {
        // The first call inflates the stub and wires the retry button. ViewStub.inflate throws
        // IllegalStateException once the stub has been replaced, so later calls reach the catch
        // and show the existing error view again. showFoundList hides it again once data arrives.
        try {
            mErrPageViewStub.inflate();
            errorView = rootView.findViewById(R.id.foundFrag_errpage_layout);
            View btn = rootView.findViewById(R.id.view_errpage_btn);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    retryLoad();
                }
            });
        } catch (Exception e) {
            errorView.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.home_register_guide)
    public void registerGuide() {
        // Opens quick login and then finishes the host, which must be a HomePageActivity.
        if (getContext() != null) {
            QuickLoginActivity.start(getContext(),1);
            ((HomePageActivity) getContext()).finish();
        }
    }

    //----------------BannerInfo Click Listener.----------------
    @Override
    public void setPresenter(FoundTabContract.FoundTabPresenter presenter) {
        // This is the only place the presenter field is assigned.
        this.presenter = presenter;
    }

    @Override
    public void onBannerItemClick(BGABanner banner, ImageView itemView, BannerInfo.BannerInfoDetial model, int position) {
        //友盟统计
        HashMap<String, String> map = new HashMap<>();
        // One-based banner position, the same as in the grid click event.
        map.put("position",(position + 1) + "");
        if (getContext() != null) {
            com.umeng.analytics.MobclickAgent.onEvent(getContext(), "", map);
        }

        Map<String, Object> prop = new HashMap<>();
        prop.put("find_banner_position", String.valueOf(position + 1));
        prop.put("find_banner_title", model.getTitle());
        AnalysysAgent.track(AppInfo.getContext(), "find_banner", prop);

        // Type "1" opens the banner's page only when an activity is attached. Type "4" shows the
        // bulletin through a BaseAcitivity host. Types "2" and "3" only produce the analytics
        // events.
        if ("1".equals(model.getClick_type()) && getActivity() != null) {
            WebViewActivity.start(getActivity(),
                    model.getTitle(),
                    model.getClick_url(),
                    "1".equals(model.getIs_share()));
        } else if ("2".equals(model.getClick_type())) {
            // 暂不处理
        } else if ("3".equals(model.getClick_type())) {
            // 暂不处理
        } else if ("4".equals(model.getClick_type())) {
            if (getActivity() != null && getActivity() != null) {
                ((BaseAcitivity) getActivity()).showBulletin(model.getBulletin());
            }
        }
    }

    //----------------BannerInfo Click Listener.----------------

    @Override
    public void onPause() {
        super.onPause();
        if (getContext() != null) {
            // Matches the register in onResume.
            NetworkReceiverManager.getInstance().unregister(this);
        }
    }

    @Override
    public void onDestroy() {
        // The presenter is detached before the base class tears the fragment down.
        presenter.detachView();
        super.onDestroy();
    }

    @Override
    public void initImmersionBar() {
        super.initImmersionBar();
        // Light status and navigation icons on the tab's own status bar colour.
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .navigationBarDarkIcon(false)
                .statusBarColor(R.color.found_bar_bg)
                .init();
    }
}

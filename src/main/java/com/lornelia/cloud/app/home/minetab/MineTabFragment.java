/*
 * Drives the "mine" tab of the home screen. It shows the user's avatar, name, balances, VIP grade
 * and medal, plus an advert banner, and sends entry taps to web pages, native screens, dialogs, or
 * the quick-login screen for visitors. The fragment is the view half of a presenter pair:
 * initViews builds MineTabPresenter, the presenter field is filled only through setPresenter, and
 * the presenter later calls back into showUserInfo, showBanners, setSharePrizeVisible,
 * showLoginPrompt and finishRefresh. The host must be a HomePageActivity, because its context is
 * cast to register the login callback, read entry and background flags, and set the tab badge and
 * red dot.
 */
package com.lornelia.cloud.app.home.minetab;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.analysys.AnalysysAgent;
import com.lornelia.base.components.AppInfo;
import com.lornelia.cloud.App;
import com.lornelia.cloud.R;
import com.lornelia.cloud.activity.WebViewActivity;
import com.lornelia.cloud.app.about.AboutUsActivity;
import com.lornelia.cloud.app.accountinfo.AccountInfoActivity;
import com.lornelia.cloud.app.home.HomePageActivity;
import com.lornelia.cloud.app.message.MessageActivity;
import com.lornelia.cloud.app.quicklogin.QuickLoginActivity;
import com.lornelia.cloud.app.setting.SettingActivity;
import com.lornelia.cloud.bean.BannerInfo;
import com.lornelia.cloud.bean.UserInfo;
import com.lornelia.cloud.core.base.BaseImmersionFragment;
import com.lornelia.cloud.core.tools.CoreUtils;
import com.lornelia.cloud.util.AppCache;
import com.lornelia.cloud.util.AppConstants;
import com.lornelia.cloud.util.ClickThrottle;
import com.lornelia.cloud.util.PartnerUtil;
import com.lornelia.cloud.util.SpUtils;
import com.lornelia.cloud.util.UserUtil;
import com.lornelia.cloud.wiget.dialog.CommentDialog;
import com.lornelia.cloud.wiget.dialog.FeedbackDialog;
import com.lornelia.cloud.wiget.dialog.LoginPromptHelper;
import com.lornelia.cloud.wiget.dialog.NoticeDialog;
import com.lornelia.dlbaselib.immersionbar.ImmersionBar;
import com.lornelia.gamestream.core.loader.DLImageLoader;
import com.lornelia.gamestream.core.loader.IDLImageCallback;
import com.lornelia.gamestream.core.utils.ToastUtil;
import com.kf5.sdk.helpcenter.ui.HelpCenterTypeActivity;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.fennevia.util.NetworkUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  我的tab页
 */
public class MineTabFragment extends BaseImmersionFragment implements
        View.OnClickListener,
        HomePageActivity.LoginResultCallback,MineTabContract.MineTabPresenter
{

    /**
     * Keys of redDotFlags. Only their presence is tested; the string values stored under them are
     * never read back.
     */
    private static final String RED_DOT_MESSAGE_KEY = "redDotMessage";
    private static final String RED_DOT_RECHARGE_KEY = "redDotRecharge";
    /**
     * Tab position passed to the host's setTabImageTip and setTabRedDot, so both always target the
     * same tab.
     */
    private static final int MINE_TAB_INDEX = 2;

    /**
     * ButterKnife fills these bound views in onCreateView. They stay null until the layout is
     * first inflated, which is why finishRefresh and showUserInfo test for null.
     */
    @BindView(R.id.minetab_integral_yundou_text)
    TextView mYundouTv;
    @BindView(R.id.minetab_integral_integral_text)
    TextView mIntegralTv;
    @BindView(R.id.minetab_integral_growth_text)
    TextView mGrowthTv;
    @BindView(R.id.minetab_coupon_text)
    TextView mCouponTv;
    @BindView(R.id.minetab_userImg)
    ImageView mHeadPortrait;
    @BindView(R.id.minetab_username)
    TextView mUserNameTv;
    @BindView(R.id.minetab_welfare_task)
    LinearLayout mLlDailyCheckIn;
    @BindView(R.id.minetab_img_ad)
    ImageView mImageAd;
    @BindView(R.id.minetab_msg)
    ImageView mMsg;
    @BindView(R.id.minetab_recharge_reddot)
    View mRedDot;
    @BindView(R.id.minetab_setting)
    ImageView mSetting;
    @BindView(R.id.minetab_share_prize_icon)
    ImageView mSharePrizeIcon;
    @BindView(R.id.mine_tab_share_prize_text)
    TextView mSharePrizeText;
    @BindView(R.id.home_bar)
    View mHomeBar;
    @BindView(R.id.mintab_user_level)
    ImageView mUserVipLevel;
    @BindView(R.id.minetab_next_growth_hint)
    TextView mNextGrowth;
    @BindView(R.id.minetab_medal)
    ImageView mMedalIcon;
    @BindView(R.id.minetab_share_prize)
    View mSharePrize;
    @BindView(R.id.minetab_refreshlayout)
    TwinklingRefreshLayout mRefreshLayout;

    /**
     * Created on the first recharge tap that uses the dialog mode, then reused for later taps.
     */
    private NoticeDialog rechargeDialog;
    /**
     * Built once together with its listener on the first comment-prize tap, then only shown again.
     */
    private CommentDialog commentDialog;
    /**
     * Assigned only by setPresenter. reloadData and onDestroy test it for null; the click and
     * refresh paths call it directly.
     */
    private MineTabContract.MineTabView presenter;
    /**
     * Lets onResume skip the reload on the first resume, because initViews has already shown
     * cached user info and attached the presenter by then.
     */
    private boolean firstResume = true;
    /**
     * Kept across onCreateView calls, so the layout is inflated, bound and initialised once per
     * fragment instance.
     */
    private View rootView;
    /**
     * First item of the last non-empty banner list. While it is null, ad taps return at once.
     */
    private BannerInfo.BannerInfoDetial adBanner;

    /**
     * Set of reasons to show the tab red dot; any entry turns it on. Example: with
     * "redDotRecharge" and "redDotMessage" both present, opening messages removes one, size
     * becomes 1, and the dot stays on.
     */
    private Map<String, String> redDotFlags = new HashMap<>();

    /**
     * Attaches an empty argument Bundle; the fragment takes no arguments.
     */
    public static MineTabFragment newInstance() {
        Bundle args = new Bundle();
        MineTabFragment fragment = new MineTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ((HomePageActivity) context).listener = this;
    }



    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflation, binding and initViews run only on the first call. Later calls return the same
        // tree after detaching it from its old parent, because a View may have only one parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_minetab, container, false);
            ButterKnife.bind(this, rootView);
            initViews();
        } else {
            //通过activity销毁的时候，view不能被子view多次持有，所以需要防止view不能被其他viewparent持有，把rootview从parent中移除
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    private void initViews() {
        // On the host's first entry to this tab, the tab shows the coupon image tip.
        // refreshTabRedDot then forces the red dot off, since the first-entry check wins over
        // redDotFlags.
        if (isFirstEntryMineTab()) {
            setTabBadge(View.VISIBLE,R.mipmap.dl_coupon_imgtip);
            refreshTabRedDot();
        }else {
            // The -1 resource id is passed along with GONE, so the tip is hidden.
            setTabBadge(View.GONE,-1);
        }
        // Lets ImmersionBar adjust the custom bar view to the status bar of the host activity.
        ImmersionBar.setTitleBar((Activity) getContext(), mHomeBar);
        // The constructor's return value is discarded. The next line depends on the constructor
        // having called setPresenter; otherwise presenter is still null there.
        new MineTabPresenter(this);
        presenter.attachView();
        mLlDailyCheckIn.setOnClickListener(this);
        // Visitors get the login hint, the placeholder avatar and no level badge; cached user info
        // is shown only for signed-in users.
        if ("visitor".equals(UserUtil.getUserType())) {
            mUserVipLevel.setVisibility(View.GONE);
            mNextGrowth.setText(R.string.minetab_click_login_hint);
            mUserNameTv.setText(getString(R.string.minetab_click_login));
            mHeadPortrait.setImageResource(R.mipmap.visitor_img);
        }else {
            mUserVipLevel.setVisibility(View.VISIBLE);
            //初始化一次显示数据
            showUserInfo(AppCache.loadUserInfo());
        }

        //判断是否点击过‘充值’按钮，用于控制红点的显示与隐藏
        if (!AppCache.isClickedChargeToday()) {
            // The recharge dot is shown and the "yes" preference written each time the view is
            // built while the day's recharge click is not recorded. The containsKey guard stops a
            // second refresh when the flag is already present.
            mRedDot.setVisibility(View.VISIBLE);
            SpUtils.putString(getContext(), "key_minetab_show_recharge_reddot", "yes");
            if (!redDotFlags.containsKey(RED_DOT_RECHARGE_KEY)) {
                redDotFlags.put(RED_DOT_RECHARGE_KEY, "recharge");
                refreshTabRedDot();
            }
        }

        // Pull-to-refresh only: bottom over-scroll and load-more are disabled.
        ProgressLayout header = new ProgressLayout(getContext());
        mRefreshLayout.setHeaderView(header);
        mRefreshLayout.setOverScrollBottomShow(false);
        mRefreshLayout.setEnableLoadmore(false);
        mRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {

            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // A throttled pull ends the spinner at once. Otherwise presenter.refresh runs, and
                // the spinner stops when the presenter calls finishRefresh, showUserInfo,
                // showBanners or setSharePrizeVisible, which all finish refreshing first.
                if (ClickThrottle.isFastRefresh()) {
                    finishRefresh();
                } else {
                    presenter.refresh();
                }
            }
        });
    }

    /**
     * Returns false once the fragment is detached, so callers treat "no context" as "not the
     * first entry".
     */
    private boolean isFirstEntryMineTab() {
        if (getContext() == null) {
            return false;
        }else {
            // Reads the host's field on every call, so the result follows whatever the host
            // currently holds.
            return ((HomePageActivity) getContext()).firstEntryMineTab;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only on later resumes, and only when the host's movedToBack flag is false.
        // Example: the first resume just clears firstResume; returning from AccountInfoActivity
        // triggers reloadData.
        if (!firstResume) {
            if (getContext() != null && !((HomePageActivity) getContext()).movedToBack) {
                reloadData();
            }
        }
        if (firstResume) {
            firstResume = false;
        }
    }

    /**
     * Public entry point to refetch user info. It does nothing before setPresenter has run.
     */
    public void reloadData() {
        if (presenter != null) {
            presenter.loadUserInfo();
        }
    }

    @OnClick(R.id.minetab_coupon)
    public void couponClicked() {
        // This handler checks only tap speed, not connectivity. It records two analytics events
        // around opening the coupon list page.
        if (ClickThrottle.isRapidTap()) {
            return;
        }
        if (getContext() != null) {
            com.umeng.analytics.MobclickAgent.onEvent(getContext(), "WD_KQ");
            WebViewActivity.start(getContext(), getString(R.string.minetab_coupon), AppConstants.couponListUrl);
            AnalysysAgent.track(getContext(), "tab_mine_card_coupon");
        }
    }

    @OnClick({R.id.minetab_username,
            R.id.minetab_next_growth_hint,
            R.id.minetab_userImg})
    public void userClicked() {
        // Visitors go to quick login and the host activity is finished. Signed-in users open
        // account info, and the later resume reloads data.
        if (getContext() == null) {
            return;
        }
        if ("visitor".equals(UserUtil.getUserType())) {
            QuickLoginActivity.start(getContext(),1);
            ((HomePageActivity) getContext()).finish();
        }else {
            Intent intent = new Intent(getContext(), AccountInfoActivity.class);
            startActivity(intent);
        }

    }

    @OnClick(R.id.minetab_yundou_recharge)
    public void onYundouRechargeClicked() {
        // Returns silently when the fragment is detached, when the tap is too fast, or when there
        // is no context; shows a toast when the network is down.
        if(isNetworkUnavailable()){
            return;
        }
        AnalysysAgent.track(AppInfo.getContext(),"tab_mine_rechange");
        // A visitor's tap only opens login, so the recharge dot and its preference are left as
        // they were.
        if ("visitor".equals(UserUtil.getUserType())) {
            QuickLoginActivity.start(getContext(),1);
        } else {
            // The dot is cleared on screen, in the "no" preference and in redDotFlags before the
            // page opens. The day's click is then saved under key_clicked_charge_per_day.
            mRedDot.setVisibility(View.GONE);
            SpUtils.putString(getContext(), "key_minetab_show_recharge_reddot", "no");
            if (redDotFlags.containsKey(RED_DOT_RECHARGE_KEY)) {
                redDotFlags.remove(RED_DOT_RECHARGE_KEY);
                refreshTabRedDot();
            }
            com.umeng.analytics.MobclickAgent.onEvent(getContext(), "WD_01");
            AppCache.saveString("key_clicked_charge_per_day", "1");
            openRechargeUrl(getString(R.string.minetab_yundou_recharge), AppConstants.distEntranceUrl);
        }
    }

    /**
     * The mode comes from App.getRechargeShowType: "1" opens the web page, "2" shows the notice
     * dialog, and any other value, including null, does nothing.
     */
    private void openRechargeUrl(String title, String url) {
        if (getContext() == null) {
            return;
        }
        /*
         * 充值方式：1 打开充值页面，2 弹出提示框
         */
        if ("1".equals(App.getRechargeShowType())) {
            WebViewActivity.start(getContext(), title, url);
        } else if ("2".equals(App.getRechargeShowType())) {
            if (rechargeDialog == null) {
                rechargeDialog = new NoticeDialog(getContext());
            }
            rechargeDialog.show();
        }
    }

    /**
     * Same guard as the recharge entry. There is no visitor check here, so visitors can open the
     * mall too.
     */
    @OnClick(R.id.minetab_offical_mall)
    public void onOfficalMallClicked() {
        if(isNetworkUnavailable()){
            return;
        }
        AnalysysAgent.track(AppInfo.getContext(),"tab_mine_official_mall");
        com.umeng.analytics.MobclickAgent.onEvent(getContext(), "SC_01");
        WebViewActivity.start(getContext(), getString(R.string.minetab_offical_mall), AppConstants.shopEntityUrl);
    }

    @OnClick(R.id.minetab_comment_prize)
    public void onCommentPrizeClicked() {
        // There is no connectivity or throttle check here. Confirm hands isAdded() to
        // presenter.openMarket; cancel opens the help center. Both then dismiss the dialog that
        // was passed to the listener.
        AnalysysAgent.track(AppInfo.getContext(),"tab_mine_comment_with_award");
        if (commentDialog == null) {
            commentDialog = new CommentDialog(getActivity());
            commentDialog.setListener(new CommentDialog.CommentActionListener() {
                @Override
                public void onConfirm(Dialog dialog) {
                    //点击了确认去好评
                    presenter.openMarket(isAdded());
                    dialog.dismiss();
                }
                @Override
                public void onCancel(Dialog dialog) {
                    openHelpCenter();
                    dialog.dismiss();
                }
            });
        }
        commentDialog.show();
    }

    /**
     * The guard also ensures the fragment is added and the context is non-null before getContext()
     * is used to start the activity.
     */
    private void openHelpCenter() {
        if (isNetworkUnavailable()) {
            return;
        }
        getContext().startActivity(new Intent(getContext(), HelpCenterTypeActivity.class));
    }

    @OnClick(R.id.minetab_redeem_code)
    public void reddemCodeClicked() {
        // Visitors are sent to login; signed-in users get the redemption page in the web view.
        if(isNetworkUnavailable()){
            return;
        }
        AnalysysAgent.track(AppInfo.getContext(),"tab_mine_redemption_code");
        if ("visitor".equals(UserUtil.getUserType())) {
            QuickLoginActivity.start(getContext(),1);
        }else {
            openWebView(getString(R.string.minetab_redeem_code), AppConstants.exchangeUrl);
        }
    }

    /**
     * Shared helper for the web-page entries; it quietly skips the launch when detached.
     */
    private void openWebView(String title, String url) {
        if (getContext() != null) {
            WebViewActivity.start(getContext(), title, url);
        }
    }

    @OnClick(R.id.minetab_share_prize)
    public void sharePrizeClicked() {
        // Same visitor split as the redemption entry, but with the share-activity URL.
        if(isNetworkUnavailable()){
            return;
        }
        AnalysysAgent.track(AppInfo.getContext(),"tab_mine_shar_with_award");
        if ("visitor".equals(UserUtil.getUserType())) {
            QuickLoginActivity.start(getContext(),1);
        }else {
            openWebView(getString(R.string.minetab_share_prize), AppConstants.activityShareUrl);
        }
    }

    /*********** 在线客服 **********/
    @OnClick(R.id.minetab_online_custom_service)
    public void onlinCustomServiceClicked() {
        // The event is tracked even when openHelpCenter returned early because of the guard.
        openHelpCenter();
        AnalysysAgent.track(AppInfo.getContext(),"tab_mine_online_service");
    }

    /*********** 投诉与建议 **********/
    @OnClick(R.id.minetab_feedback)
    public void feedbackClicked() {
        // The event is tracked only after the dialog was actually requested.
        if(isNetworkUnavailable()){
            return;
        }
        showFeedbackDialog();
        AnalysysAgent.track(AppInfo.getContext(),"tab_mine_feedback");
    }

    private void showFeedbackDialog() {
        if (getContext() == null) {
            return;
        }
        // The dialog opens with a size of 620 by 719 (units as FeedbackDialog reads them), rating
        // 1 preselected and content required. Submissions go to the presenter with the context
        // current at submit time.
        FeedbackDialog.create(getContext())
                .setSize(620, 719)
                .setTitleText(getString(R.string.minetab_leave_suggestion), true)
                .selectRating(1)
                .setSubmitBackground(getContext().getResources().getDrawable(R.drawable.shape_feedback_submit_btn_unselected))
                .setInputRequired(true)
                .setListener(new FeedbackDialog.FeedbackListener() {

                    @Override
                    public void onSubmit(int rating, String content) {
                        presenter.submitFeedback(getContext(),rating,content);
                    }

                    @Override
                    public void onIgnored() {
                        ToastUtil.getInstance().show(getString(R.string.minetab_finished_commit));
                    }
                })
                .showFeedback();
    }

    /*********** 关于我们 **********/
    @OnClick(R.id.minetab_about_us)
    public void aboutUsClicked() {
        // AboutUsActivity.setupContent gets the context directly; the guard has already ensured it
        // is non-null.
        if(isNetworkUnavailable()){
            return;
        }
        AboutUsActivity.setupContent(getContext());
        AnalysysAgent.track(getContext(),"tab_mine_about_us");
    }
    /***********设置按钮**********/
    @OnClick(R.id.minetab_setting)
    public void settingClicked() {
        // Only throttled, with no connectivity check. Visitors are sent to login; others open
        // settings through the context rather than the fragment.
        if (ClickThrottle.isRapidTap()) {
            return;
        }
        if (getContext() == null) {
            return;
        }
        if ("visitor".equals(UserUtil.getUserType())) {
            QuickLoginActivity.start(getContext(),1);
        }else {
            Intent intent = new Intent(getContext(), SettingActivity.class);
            getContext().startActivity(intent);
        }

    }

    /**
     * 打开云豆页面
     */
    @OnClick(R.id.minetab_integral_yundou)
    public void yundouClicked() {
        // Opens the same distEntranceUrl as the recharge entry, but does not clear the recharge
        // dot or record the day's click.
        if(isNetworkUnavailable()){
            return;
        }
        if ("visitor".equals(UserUtil.getUserType())) {
            QuickLoginActivity.start(getContext(),1);
        }else {
            openWebView(getString(R.string.minetab_integral_yundou), AppConstants.distEntranceUrl);
            AnalysysAgent.track(AppInfo.getContext(),"tab_mine_cloud_bean_balance");
        }
    }
    /**
     * 打开积分页面
     */
    @OnClick(R.id.minetab_integral_integral)
    public void integralClicked() {
        // Follows the same guarded visitor-or-web-page pattern as the other balance entries.
        if(isNetworkUnavailable()){
            return;
        }
        if ("visitor".equals(UserUtil.getUserType())) {
            QuickLoginActivity.start(getContext(),1);
        }else {
            openWebView(getString(R.string.minetab_integral_integral), AppConstants.integralUrl);
            AnalysysAgent.track(AppInfo.getContext(),"tab_mine_integer");
        }
    }

    /**
     * 打开成长值页面
     */
    @OnClick(R.id.minetab_integral_growth)
    public void growthClicked() {
        // Uses the same gradeCreditsUrl as the membership entry; only the title and the analytics
        // event differ.
        if(isNetworkUnavailable()){
            return;
        }
        if ("visitor".equals(UserUtil.getUserType())) {
            QuickLoginActivity.start(getContext(),1);
        }else {
            openWebView(getString(R.string.minetab_integral_growth), AppConstants.gradeCreditsUrl);
            AnalysysAgent.track(AppInfo.getContext(),"tab_mine_growth_value");
        }
    }
    /**
     * 打开消费记录页面
     */
    @OnClick(R.id.minetab_integral_recorde)
    public void integralRecordClicked() {
        // Same pattern, with the trading-record URL.
        if(isNetworkUnavailable()){
            return;
        }
        if ("visitor".equals(UserUtil.getUserType())) {
            QuickLoginActivity.start(getContext(),1);
        }else {
            openWebView(getString(R.string.minetab_integral_recorde), AppConstants.tradingRecordUrl);
            AnalysysAgent.track(AppInfo.getContext(),"tab_mine_expenses_record");
        }
    }

    /*** 消息 ***/
    @OnClick(R.id.minetab_msg)
    public void onMsgClicked() {
        // Visitors go to login. Otherwise the message screen opens for result 1000, and the icon
        // and message flag are cleared at once. onActivityResult clears them again on return,
        // which changes nothing.
        if(isNetworkUnavailable()){
            return;
        }
        if ("visitor".equals(UserUtil.getUserType())) {
            QuickLoginActivity.start(getContext(),1);
        } else if (UserUtil.getUserType().equals("visitor")) {
            QuickLoginActivity.start(getContext(),1);
        } else {
            startActivityForResult(new Intent(getContext(), MessageActivity.class), 1000);
            mMsg.setBackgroundResource(R.mipmap.minetab_msg);
            if (redDotFlags.containsKey(RED_DOT_MESSAGE_KEY)) {
                redDotFlags.remove(RED_DOT_MESSAGE_KEY);
                refreshTabRedDot();
            }
        }
    }

    @OnClick(R.id.minetab_view_membership_hint)
    public void onMembershipClicked() {
        // Same page as the growth entry, titled as membership.
        if(isNetworkUnavailable()){
            return;
        }
        if ("visitor".equals(UserUtil.getUserType())) {
            QuickLoginActivity.start(getContext(),1);
        }else {
            openWebView(getString(R.string.minetab_membership), AppConstants.gradeCreditsUrl);
            AnalysysAgent.track(AppInfo.getContext(),"tab_mine_view_member_privileges");
        }
    }

    /**
     * Returns true to stop the caller. The checks short-circuit, so ClickThrottle.isRapidTap runs
     * only when the fragment is added. A missing network is the only case that shows a message
     * (via showMessage).
     */
    private boolean isNetworkUnavailable() {
        /**
         * 未添加到activity ==>不响应，
         * 点击时间过快 ==> 不响应
         * context为空 ==> 不响应
         */
        if(!isAdded()||ClickThrottle.isRapidTap()||getContext()==null){
            return true;
         }
        if (!NetworkUtils.isNetworkAvailable(getContext())){
            showMessage(getString(R.string.no_net));
            return true;
        }
        return false;
    }

    /**
     * The presenter calls this while being built in initViews; this is the only place the field is
     * set.
     */
    @Override
    public void setPresenter(MineTabContract.MineTabView presenter) {
        this.presenter = presenter;
    }

    /**
     * Calls the base class first, then always shows a toast with the same text.
     */
    @Override
    public void showMessage(String msg) {
        super.showMessage(msg);
        ToastUtil.getInstance().show(msg);
    }

    /**
     * The presenter is detached before the base teardown, and only if it was ever set.
     */
    @Override
    public void onDestroy() {
        if (presenter!=null){
            presenter.detachView();
        }
        super.onDestroy();
    }

    /**
     * 设置消息图标与消息红点
     * @param isSuccess
     */
    @Override
    public void onLoginResult(boolean isSuccess) {
        // Success switches to the new-message icon and adds the message flag. Failure, which
        // onActivityResult also sends after the message screen closes, restores the plain icon and
        // drops the flag. The red dot is refreshed only when the flag set actually changes.
        if (isSuccess) {
            mMsg.setBackgroundResource(R.mipmap.minetab_msg_new);
            if (!redDotFlags.containsKey(RED_DOT_MESSAGE_KEY)) {
                redDotFlags.put(RED_DOT_MESSAGE_KEY, "message");
                refreshTabRedDot();
            }
        }else {
            mMsg.setBackgroundResource(R.mipmap.minetab_msg);
            if (redDotFlags.containsKey(RED_DOT_MESSAGE_KEY)) {
                redDotFlags.remove(RED_DOT_MESSAGE_KEY);
                refreshTabRedDot();
            }
        }
    }

    /**
     * Skipped when detached; otherwise it forwards to the host for this tab.
     */
    private void setTabBadge(int visible,int resId){
        if (getContext()==null){
            return;
        }
        ((HomePageActivity) getContext()).setTabImageTip(MINE_TAB_INDEX,visible,resId);
    }

    /**
     * While the host is on its first entry to the tab, the dot is forced off. After that it is on
     * exactly when redDotFlags is non-empty. Example: flags {recharge}, not first entry → dot on.
     */
    public void refreshTabRedDot() {
        if (getContext()==null){
            return;
        }
        if (isFirstEntryMineTab()) {
            ((HomePageActivity) getContext()).setTabRedDot(MINE_TAB_INDEX, false);
        } else {
            if (redDotFlags.size() > 0) {
                ((HomePageActivity) getContext()).setTabRedDot(MINE_TAB_INDEX, true);
            } else {
                ((HomePageActivity) getContext()).setTabRedDot(MINE_TAB_INDEX, false);
            }
        }
    }
    /*
     * 设置分享有奖提示的显示与隐藏
     */
    @Override
    public void setSharePrizeVisible(boolean visible) {
        // Whatever the flag is, the refresh state is settled first, and then the
        // share-prize hint is shown or hidden.
        finishRefresh();
        if (visible) {
            mSharePrizeIcon.setVisibility(View.VISIBLE);
            mSharePrizeText.setVisibility(View.VISIBLE);
        } else {
            mSharePrizeText.setVisibility(View.GONE);
            mSharePrizeIcon.setVisibility(View.GONE);
        }
    }

    /***
     * 展示用户信息
     * @param userinfo
     */
    @Override
    public void showUserInfo(UserInfo userinfo) {
        // The spinner stops before any early return, so a null user or a detached avatar view
        // still ends a refresh.
        finishRefresh();
        if (null == userinfo) {
            return;
        }
        if (null == mHeadPortrait || mHeadPortrait.getContext() == null) {
            return;
        }
        // The measured size passed here can be 0 on the call from initViews, because that runs
        // inside onCreateView before layout.
        DLImageLoader.getInstance().loadAsBitmap(
                mHeadPortrait.getContext(),
                userinfo.getAvatar(),
                mHeadPortrait.getMeasuredWidth(),
                mHeadPortrait.getMeasuredHeight(),
                new IDLImageCallback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onSuccess(String url, Bitmap loadedImage) {
                        // A loaded bitmap replaces the avatar; a failure falls back to the visitor
                        // placeholder image.
                        mHeadPortrait.setImageBitmap(loadedImage);
                    }

                    @Override
                    public void onFail(Throwable cause) {
                        mHeadPortrait.setImageResource(R.mipmap.visitor_img);
                    }
                });

        // The nickname is preferred; a null or empty nickname falls back to the user name.
        if (userinfo.getNickname() != null && !userinfo.getNickname().equals("")) {
            mUserNameTv.setText(userinfo.getNickname());
        } else {
            mUserNameTv.setText(userinfo.getUname());
        }
        //设置用户别名
        AnalysysAgent.alias(AppInfo.getContext(),""+userinfo.getUname(),"");
        // String concatenation logs "null" rather than throwing when uname is null.
        CoreUtils.logInfo(""+userinfo.getUname());
        // Partner code and app key are sent as analytics super properties, then flushed.
        Map<String,Object> superProp = new HashMap<>(2);
        superProp.put("partner_code", PartnerUtil.getPartnerCode());
        superProp.put("appkey", PartnerUtil.getAppKey());
        //设置超级属性
        AnalysysAgent.registerSuperProperties(AppInfo.getContext(),superProp);
        AnalysysAgent.flush(AppInfo.getContext());

        // The numeric profile fields parse strings. An empty or null value becomes 0, and a
        // non-numeric one throws NumberFormatException. Example: ext "120" → 120, vipGrade "3" →
        // "VIP3", vipGrade "" → "VIP".
        Map<String,Object> personProp = new HashMap<>(7);
        personProp.put("isMember", userinfo.getPreSell() == 1);
        personProp.put("membershipLevel", "VIP" + (TextUtils.isEmpty(userinfo.getVipGrade()) ? "" : userinfo.getVipGrade()));
        personProp.put("cloudBean", TextUtils.isEmpty(userinfo.getExt()) ? 0 : Integer.parseInt(userinfo.getExt()));
        personProp.put("integral", TextUtils.isEmpty(userinfo.getPoints()) ? 0 : Integer.parseInt(userinfo.getPoints()));
        personProp.put("newGrowthValue", TextUtils.isEmpty(userinfo.getGrowUpValue()) ? 0 : Integer.parseInt(userinfo.getGrowUpValue()));
        personProp.put("phoneNumber", TextUtils.isEmpty(userinfo.getPhone()) ? "" : userinfo.getPhone());
        personProp.put("uname", TextUtils.isEmpty(userinfo.getUname()) ? "" : userinfo.getUname());
        personProp.put("partner_code", PartnerUtil.getPartnerCode());
        personProp.put("appkey", PartnerUtil.getAppKey());
        AnalysysAgent.profileSet(AppInfo.getContext(),personProp);
        AnalysysAgent.flush(AppInfo.getContext());
        // The grade is trimmed once here and reused for the text, medal and badge decisions; null
        // stays null.
        String vipgrage = userinfo.getVipGrade() == null ? null : userinfo.getVipGrade().trim();
        // For members (preSell 1) with needExt5 set: grade 8 shows the max-level text, other
        // grades format needExt5 into the next-level text, for example "300". A null needExt5
        // leaves the text as it was. Non-members get the not-activated text.
        if (userinfo.getPreSell() == 1) {
            if (userinfo.getNeedExt5() != null) {
                if (!TextUtils.isEmpty(vipgrage)&&8 == Integer.valueOf(vipgrage)) {
                    mNextGrowth.setText(getString(R.string.minetab_max_level));
                } else {
                    mNextGrowth.setText(String.format(getString(R.string.minetab_next_level), userinfo.getNeedExt5()));
                }
            }
        } else {
            mNextGrowth.setText(getString(R.string.minetab_not_inactive));
        }
        // The medal shows only for members whose grade parses above 0. setVipLevel then picks the
        // medal image, while the level badge ignores membership.
        if (userinfo.getPreSell() == 1 && !TextUtils.isEmpty(vipgrage) && (Integer.valueOf(vipgrage) > 0)) {
            mMedalIcon.setVisibility(View.VISIBLE);
        }else {
            mMedalIcon.setVisibility(View.GONE);
        }

        setVipLevel(vipgrage);

        // The counters show the raw server strings, not the parsed numbers sent to analytics.
        mYundouTv.setText(userinfo.getExt());
        mIntegralTv.setText(userinfo.getPoints());
        mGrowthTv.setText(userinfo.getGrowUpValue());
        mCouponTv.setText(userinfo.getCoupon_nums());
    }

    /**
     * Grades 0 to 8 each map to a level badge, and 1 to 8 also to a medal image; any other number
     * hides the level badge. A null or blank value also hides it; otherwise the trimmed value must
     * parse as an integer.
     */
    private void setVipLevel(String vipgrage) {
        if (null != vipgrage) {
            // The input is already trimmed when called from showUserInfo; trimming again keeps the
            // method correct for other callers.
            vipgrage = vipgrage.trim();
        }
        if (TextUtils.isEmpty(vipgrage)) {
            mUserVipLevel.setVisibility(View.GONE);
            return;
        }
        int vipNum = Integer.valueOf(vipgrage);
        mUserVipLevel.setVisibility(View.VISIBLE);
        switch (vipNum) {
            // Grade 0 sets only the badge. The medal keeps its previous image, and showUserInfo
            // has hidden it because the grade is not above 0.
            case 0:
                mUserVipLevel.setBackgroundResource(R.mipmap.minetab_user_level0);
                break;
            case 1:
                mUserVipLevel.setBackgroundResource(R.mipmap.minetab_user_level1);
                mMedalIcon.setBackgroundResource(R.mipmap.minetab_medal1);
                break;
            case 2:
                mUserVipLevel.setBackgroundResource(R.mipmap.minetab_user_level2);
                mMedalIcon.setBackgroundResource(R.mipmap.minetab_medal2);
                break;
            case 3:
                mUserVipLevel.setBackgroundResource(R.mipmap.minetab_user_level3);
                mMedalIcon.setBackgroundResource(R.mipmap.minetab_medal3);
                break;

            case 4:
                mUserVipLevel.setBackgroundResource(R.mipmap.minetab_user_level4);
                mMedalIcon.setBackgroundResource(R.mipmap.minetab_medal4);
                break;

            case 5:
                mUserVipLevel.setBackgroundResource(R.mipmap.minetab_user_level5);
                mMedalIcon.setBackgroundResource(R.mipmap.minetab_medal5);
                break;
            case 6:
                mUserVipLevel.setBackgroundResource(R.mipmap.minetab_user_level6);
                mMedalIcon.setBackgroundResource(R.mipmap.minetab_medal6);
                break;
            case 7:
                mUserVipLevel.setBackgroundResource(R.mipmap.minetab_user_level7);
                mMedalIcon.setBackgroundResource(R.mipmap.minetab_medal7);
                break;
            case 8:
                mUserVipLevel.setBackgroundResource(R.mipmap.minetab_user_level8);
                mMedalIcon.setBackgroundResource(R.mipmap.minetab_medal8);
                break;
            default:
                mUserVipLevel.setVisibility(View.GONE);
                break;
        }

    }

    @Override
    public void showLoginPrompt(String message) {
        // The prompt is skipped when the fragment has no context.
        if (getContext()!=null){
            LoginPromptHelper.showLoginPromptDialog(getContext(), message);
        }

    }

    @Override
    public void showBanners(List<BannerInfo.BannerInfoDetial> bannerDetialList) {
        // A null or empty list leaves the previous banner and image in place; only the first item
        // is ever used.
        finishRefresh();
        if (bannerDetialList == null || bannerDetialList.size() < 1) {
            return;
        }
        adBanner = bannerDetialList.get(0);
        DLImageLoader.getInstance().displayImage(mImageAd,adBanner.getAd_image());
    }

    @Override
    public void finishRefresh() {
        // The null check covers calls that arrive before the layout is bound.
        if (mRefreshLayout!=null) {
            mRefreshLayout.finishRefreshing();
        }
    }

    @OnClick(R.id.minetab_img_ad)
    public void onImageAdClicked() {
        // Click type "1" opens the banner URL, "4" asks the host to show the banner's bulletin,
        // and "2", "3" or other values do nothing. The analytics event fires for any non-null
        // banner, with an empty title when missing.
        if (adBanner == null) {
            return;
        }
        if ("1".equals(adBanner.getClick_type())) {
            if (getContext() != null) {
                WebViewActivity.start(getContext(), adBanner.getTitle(), adBanner.getClick_url());
            }
        } else if ("2".equals(adBanner.getClick_type())) {

        } else if ("3".equals(adBanner.getClick_type())) {

        } else if ("4".equals(adBanner.getClick_type())) {
            if (getContext() != null) {
                ((HomePageActivity) getContext()).showBulletin(adBanner.getBulletin());
            }
        }
        Map<String,Object> article = new HashMap<>(1);
        article.put("banner_title", TextUtils.isEmpty(adBanner.getTitle()) ? "" : adBanner.getTitle());
        AnalysysAgent.track(AppInfo.getContext(),"tab_mine_ad",article);
    }

    @Override
    public void initImmersionBar() {
        // Sets a white status bar with dark font, applied by init().
        ImmersionBar.with(this)
                .fitsSystemWindows(false)
                .statusBarDarkFont(false)
                .statusBarDarkFont(true, 0.2f)
                .statusBarColor(R.color.white)
                .init();
    }

	@Override
	public void onClick(View view) {
		// Only the daily check-in layout is given this listener in initViews, so the equality test
		// picks that view after the shared guard.
		if(isNetworkUnavailable()){
			return;
		}
		if (view.equals(mLlDailyCheckIn)) {
			AnalysysAgent.track(AppInfo.getContext(),"tab_mine_welfare_task");
			openWelfareTask(view);
		}
	}

	private void openWelfareTask(View view) {
		// As in userClicked, a visitor is sent to login and the host (reached through the tapped
		// view's context) is finished.
		if ("visitor".equals(UserUtil.getUserType())) {
			QuickLoginActivity.start(getContext(),1);
			((HomePageActivity) view.getContext()).finish();
		} else {
			WebViewActivity.start(view.getContext(), view.getContext().getString(R.string.minetab_welfare_task), AppConstants.activityTaskUrl);
		}
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1000 is the request code used for the message screen; its return clears the message icon
        // and dot whatever the result code is.
        if (requestCode == 1000) {
            onLoginResult(false);
        }
    }
}

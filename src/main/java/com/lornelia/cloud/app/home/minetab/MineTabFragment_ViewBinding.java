/*
 * Wires MineTabFragment to its inflated layout. The constructor looks up each view under source by
 * id, stores views into the fragment's fields, and attaches debounced click listeners that call
 * the fragment's handler methods. Every view that gets a listener is also kept in this object's
 * own fields, including views the fragment has no field for, so unbind can detach them. unbind
 * nulls the fragment's view fields and removes every listener, and a second call throws.
 */
package com.lornelia.cloud.app.home.minetab;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lornelia.cloud.R;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

public class MineTabFragment_ViewBinding implements Unbinder {
    /**
     * Non-null between construction and unbind; clearing it marks the binding as released and
     * makes a repeated unbind fail.
     */
    private MineTabFragment target;

    /**
     * Each view given a click listener is kept here so unbind can remove the listener, whose
     * anonymous class holds the fragment.
     */
    private View sharePrizeView;
    private View settingView;
    private View msgView;
    private View userNameView;
    private View nextGrowthView;
    private View headPortraitView;
    private View imageAdView;
    private View couponView;
    private View yundouRechargeView;
    private View officalMallView;
    private View commentPrizeView;
    private View redeemCodeView;
    private View onlineCustomServiceView;
    private View feedbackView;
    private View aboutUsView;
    private View yundouView;
    private View integralView;
    private View growthView;
    private View integralRecordView;
    private View membershipHintView;

    @UiThread
    public MineTabFragment_ViewBinding(final MineTabFragment target, View source) {
        this.target = target;

        View view;
        // Bound as a plain View, so no type cast is checked.
        target.mHomeBar = Utils.findRequiredView(source, R.id.home_bar, "field 'mHomeBar'");
        // findRequiredViewAsType finds and casts in one step, so a wrong widget type in the layout
        // fails here rather than at first use.
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.minetab_refreshlayout, "field 'mRefreshLayout'", TwinklingRefreshLayout.class);
        // The share-prize view is both a fragment field and a click target, so it is stored on the
        // fragment and in sharePrizeView.
        view = Utils.findRequiredView(source, R.id.minetab_share_prize, "field 'mSharePrize' and method 'sharePrizeClicked'");
        target.mSharePrize = view;
        sharePrizeView = view;
        // DebouncingOnClickListener drops a click that follows too closely on another, so a double
        // tap does not run the handler twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.sharePrizeClicked();
            }
        });
        target.mSharePrizeIcon = Utils.findRequiredViewAsType(source, R.id.minetab_share_prize_icon, "field 'mSharePrizeIcon'", ImageView.class);
        target.mSharePrizeText = Utils.findRequiredViewAsType(source, R.id.mine_tab_share_prize_text, "field 'mSharePrizeText'", TextView.class);
        // Looked up untyped first because the listener needs the raw View; castView then checks
        // that it is an ImageView before it goes into the field.
        view = Utils.findRequiredView(source, R.id.minetab_setting, "field 'mSetting' and method 'settingClicked'");
        target.mSetting = Utils.castView(view, R.id.minetab_setting, "field 'mSetting'", ImageView.class);
        settingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.settingClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.minetab_msg, "field 'mMsg' and method 'onMsgClicked'");
        target.mMsg = Utils.castView(view, R.id.minetab_msg, "field 'mMsg'", ImageView.class);
        msgView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onMsgClicked();
            }
        });
        // The user name, the next-growth hint and the head portrait all route to userClicked,
        // giving one action three tap targets.
        view = Utils.findRequiredView(source, R.id.minetab_username, "field 'mUserNameTv' and method 'userClicked'");
        target.mUserNameTv = Utils.castView(view, R.id.minetab_username, "field 'mUserNameTv'", TextView.class);
        userNameView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.userClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.minetab_next_growth_hint, "field 'mNextGrowth' and method 'userClicked'");
        target.mNextGrowth = Utils.castView(view, R.id.minetab_next_growth_hint, "field 'mNextGrowth'", TextView.class);
        nextGrowthView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.userClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.minetab_userImg, "field 'mHeadPortrait' and method 'userClicked'");
        target.mHeadPortrait = Utils.castView(view, R.id.minetab_userImg, "field 'mHeadPortrait'", ImageView.class);
        headPortraitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.userClicked();
            }
        });
        // These views only display values, so neither a listener nor an extra reference is kept
        // for them.
        target.mYundouTv = Utils.findRequiredViewAsType(source, R.id.minetab_integral_yundou_text, "field 'mYundouTv'", TextView.class);
        target.mIntegralTv = Utils.findRequiredViewAsType(source, R.id.minetab_integral_integral_text, "field 'mIntegralTv'", TextView.class);
        target.mGrowthTv = Utils.findRequiredViewAsType(source, R.id.minetab_integral_growth_text, "field 'mGrowthTv'", TextView.class);
        target.mCouponTv = Utils.findRequiredViewAsType(source, R.id.minetab_coupon_text, "field 'mCouponTv'", TextView.class);
        target.mUserVipLevel = Utils.findRequiredViewAsType(source, R.id.mintab_user_level, "field 'mUserVipLevel'", ImageView.class);
        // The image ad is both a typed field and a click target, so it follows the same
        // find-then-cast pattern as the setting icon.
        view = Utils.findRequiredView(source, R.id.minetab_img_ad, "field 'mImageAd' and method 'onImageAdClicked'");
        target.mImageAd = Utils.castView(view, R.id.minetab_img_ad, "field 'mImageAd'", ImageView.class);
        imageAdView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onImageAdClicked();
            }
        });
        target.mMedalIcon = Utils.findRequiredViewAsType(source, R.id.minetab_medal, "field 'mMedalIcon'", ImageView.class);
        // Like mHomeBar, bound untyped.
        target.mRedDot = Utils.findRequiredView(source, R.id.minetab_recharge_reddot, "field 'mRedDot'");
        target.mLlDailyCheckIn = Utils.findRequiredViewAsType(source, R.id.minetab_welfare_task, "field 'mLlDailyCheckIn'", LinearLayout.class);
        // From here on, views carry only a handler: the fragment gets no field for them, and the
        // fields of this class are what unbind uses to reach them.
        view = Utils.findRequiredView(source, R.id.minetab_coupon, "method 'couponClicked'");
        couponView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.couponClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.minetab_yundou_recharge, "method 'onYundouRechargeClicked'");
        yundouRechargeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onYundouRechargeClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.minetab_offical_mall, "method 'onOfficalMallClicked'");
        officalMallView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onOfficalMallClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.minetab_comment_prize, "method 'onCommentPrizeClicked'");
        commentPrizeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCommentPrizeClicked();
            }
        });
        // The handler names reddemCodeClicked and onlinCustomServiceClicked must match the
        // fragment's methods exactly as spelled here, or this class does not compile.
        view = Utils.findRequiredView(source, R.id.minetab_redeem_code, "method 'reddemCodeClicked'");
        redeemCodeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.reddemCodeClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.minetab_online_custom_service, "method 'onlinCustomServiceClicked'");
        onlineCustomServiceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onlinCustomServiceClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.minetab_feedback, "method 'feedbackClicked'");
        feedbackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.feedbackClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.minetab_about_us, "method 'aboutUsClicked'");
        aboutUsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.aboutUsClicked();
            }
        });

        // Each of the four entries in the integral area calls its own handler.
        view = Utils.findRequiredView(source, R.id.minetab_integral_yundou, "method 'yundouClicked'");
        yundouView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.yundouClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.minetab_integral_integral, "method 'integralClicked'");
        integralView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.integralClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.minetab_integral_growth, "method 'growthClicked'");
        growthView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.growthClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.minetab_integral_recorde, "method 'integralRecordClicked'");
        integralRecordView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.integralRecordClicked();
            }
        });
        // The membership hint is the last click target; its view reference is the last one cleared
        // in unbind.
        view = Utils.findRequiredView(source, R.id.minetab_view_membership_hint, "method 'onMembershipClicked'");
        membershipHintView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onMembershipClicked();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        // Reads target into a local before clearing the field, so the guard throws on a repeated
        // call before any field or listener is touched.
        MineTabFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fragment's view fields lets its views be released while the fragment object
        // itself lives on.
        target.mHomeBar = null;
        target.mRefreshLayout = null;
        target.mSharePrize = null;
        target.mSharePrizeIcon = null;
        target.mSharePrizeText = null;

        target.mSetting = null;
        target.mMsg = null;
        target.mUserNameTv = null;
        target.mNextGrowth = null;
        target.mHeadPortrait = null;
        target.mYundouTv = null;
        target.mIntegralTv = null;
        target.mGrowthTv = null;
        target.mCouponTv = null;
        target.mUserVipLevel = null;
        target.mImageAd = null;
        target.mMedalIcon = null;
        target.mRedDot = null;
        target.mLlDailyCheckIn = null;

        // Each listener captures the fragment, so it is detached before the view reference is
        // dropped; a view that outlived the binding would otherwise still call into the fragment.
        sharePrizeView.setOnClickListener(null);
        sharePrizeView = null;
        settingView.setOnClickListener(null);
        settingView = null;
        msgView.setOnClickListener(null);
        msgView = null;
        userNameView.setOnClickListener(null);
        userNameView = null;
        nextGrowthView.setOnClickListener(null);
        nextGrowthView = null;
        headPortraitView.setOnClickListener(null);
        headPortraitView = null;
        imageAdView.setOnClickListener(null);
        imageAdView = null;
        couponView.setOnClickListener(null);
        couponView = null;
        yundouRechargeView.setOnClickListener(null);
        yundouRechargeView = null;
        officalMallView.setOnClickListener(null);
        officalMallView = null;
        commentPrizeView.setOnClickListener(null);
        commentPrizeView = null;
        redeemCodeView.setOnClickListener(null);
        redeemCodeView = null;
        onlineCustomServiceView.setOnClickListener(null);
        onlineCustomServiceView = null;
        feedbackView.setOnClickListener(null);
        feedbackView = null;
        aboutUsView.setOnClickListener(null);
        aboutUsView = null;
        yundouView.setOnClickListener(null);
        yundouView = null;
        integralView.setOnClickListener(null);
        integralView = null;
        growthView.setOnClickListener(null);
        growthView = null;
        integralRecordView.setOnClickListener(null);
        integralRecordView = null;
        // After this last listener is removed, the binding holds no views and no target.
        membershipHintView.setOnClickListener(null);
        membershipHintView = null;
    }
}

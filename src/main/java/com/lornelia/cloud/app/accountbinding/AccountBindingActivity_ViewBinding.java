/*
 * Fills the activity's annotated view fields from its layout and reads its QQ failure string, then
 * clears the view fields again on unbind, following the Butter Knife binding pattern. The base
 * binding runs first when binding and last when unbinding.
 */
package com.lornelia.cloud.app.accountbinding;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.lornelia.cloud.R;
import com.lornelia.cloud.core.base.BaseAcitivity_ViewBinding;

public class AccountBindingActivity_ViewBinding extends BaseAcitivity_ViewBinding {
    private AccountBindingActivity activity;

    @UiThread
    public AccountBindingActivity_ViewBinding(AccountBindingActivity activity) {
        // Uses the window's decor view as the root in which the ids are looked up.
        this(activity, activity.getWindow().getDecorView());
    }

    @UiThread
    public AccountBindingActivity_ViewBinding(AccountBindingActivity activity, View view) {
        super(activity, view);
        this.activity = activity;

        // @formatter:off
        activity.mLoadingTarget = Utils.findRequiredView(view, R.id.ll_loading_target, "field 'mLoadingTarget'");
        // Each lookup throws if the id is missing, and the typed ones also throw if the view is
        // not of the given class; the field name goes into the message.
        activity.mLlPhoneNumber = Utils.findRequiredViewAsType(view, R.id.ll_phone_number, "field 'mLlPhoneNumber'", LinearLayout.class);
        activity.mLlQQInfo = Utils.findRequiredViewAsType(view, R.id.ll_qq_info, "field 'mLlQQInfo'", LinearLayout.class);
        activity.mLlWechatInfo = Utils.findRequiredViewAsType(view, R.id.ll_wechat_info, "field 'mLlWechatInfo'", LinearLayout.class);
        activity.mIvQQ = Utils.findRequiredViewAsType(view, R.id.iv_qq, "field 'mIvQQ'", ImageView.class);
        activity.mIvWechat = Utils.findRequiredViewAsType(view, R.id.iv_wechat, "field 'mIvWechat'", ImageView.class);
        activity.mTvPhoneNumber = Utils.findRequiredViewAsType(view, R.id.tv_phone_number, "field 'mTvPhoneNumber'", TextView.class);
        activity.mTvQQNickName = Utils.findRequiredViewAsType(view, R.id.tv_qq_nickname, "field 'mTvQQNickName'", TextView.class);
        activity.mTvWechatNickName = Utils.findRequiredViewAsType(view, R.id.tv_wechat_nickname, "field 'mTvWechatNickName'", TextView.class);

        // The string is read once from the view's resources when binding.
        activity.mStrQQBindFailed = view.getContext().getResources().getString(R.string.qq_bind_failed);
        // @formatter:on
    }

    @Override
    public void unbind() {
        AccountBindingActivity target = this.activity;
        // A second unbind throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The activity reference is dropped before the fields are cleared, so this binding no
        // longer holds the activity.
        this.activity = null;

        // @formatter:off
        target.mLoadingTarget = null;
        // Only view fields are nulled; mStrQQBindFailed keeps its value.
        target.mLlPhoneNumber = null;
        target.mLlQQInfo = null;
        target.mLlWechatInfo = null;
        target.mIvQQ = null;
        target.mIvWechat = null;
        target.mTvPhoneNumber = null;
        target.mTvQQNickName = null;
        target.mTvWechatNickName = null;
        // @formatter:on

        super.unbind();
    }
}

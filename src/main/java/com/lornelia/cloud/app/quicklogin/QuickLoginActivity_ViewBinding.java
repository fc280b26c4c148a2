/*
 * Binds QuickLoginActivity's video view and loading overlay from a source view, or from the
 * window's decor view when none is given, and loads its two failure-message strings from
 * resources. unbind clears only the two view fields and then hands off to the base binding, so the
 * strings stay set.
 */
package com.lornelia.cloud.app.quicklogin;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.internal.Utils;

import com.lornelia.cloud.R;
import com.lornelia.cloud.core.base.BaseAcitivity_ViewBinding;
import com.lornelia.cloud.wiget.view.CustomVideoView;

public class QuickLoginActivity_ViewBinding extends BaseAcitivity_ViewBinding {
    private QuickLoginActivity target;

    @UiThread
    public QuickLoginActivity_ViewBinding( QuickLoginActivity target) {
        // Looks the views up in the whole window, so the activity's content must already be set or
        // the required lookups fail.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public QuickLoginActivity_ViewBinding( QuickLoginActivity target, View source) {
        super(target, source);
        this.target = target;

        target.mVideoView = Utils.findRequiredViewAsType(source, R.id.custom_video_view, "field 'mVideoView'", CustomVideoView.class);
        target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.quick_login_loading, "field 'mLoadingView'", FrameLayout.class);
        Context context = source.getContext();
        Resources res = context.getResources();
        target.mStrFaildOneKeyLogin = res.getString(R.string.one_key_login_failed);
        target.mStrQQLoginFailed = res.getString(R.string.qq_login_failed);
    }

    @Override
    public void unbind() {
        QuickLoginActivity target = this.target;
        // A second unbind throws, because the first one nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mVideoView = null;
        target.mLoadingView = null;

        super.unbind();
    }
}

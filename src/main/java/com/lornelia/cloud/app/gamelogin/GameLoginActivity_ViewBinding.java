/*
 * Binds the game login activity's progress bar and web view to its fields after the base binding
 * runs, then clears them on unbind; each lookup fails at bind time if the id is missing or has
 * another view type.
 */
package com.lornelia.cloud.app.gamelogin;

import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.internal.Utils;

import com.lornelia.cloud.R;
import com.lornelia.cloud.core.base.BaseAcitivity_ViewBinding;

public class GameLoginActivity_ViewBinding extends BaseAcitivity_ViewBinding {
    private GameLoginActivity target;

    @UiThread
    public GameLoginActivity_ViewBinding(GameLoginActivity target) {
        // Searches from the window's decor view, so any view in the activity's window can match.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public GameLoginActivity_ViewBinding(GameLoginActivity target, View source) {
        super(target, source);
        this.target = target;
        target.mLoadingProgressBar = Utils.findRequiredViewAsType(source, R.id.page_progress_bar, "field 'mLoadingProgressBar'", ProgressBar.class);
        target.mWebView = Utils.findRequiredViewAsType(source, R.id.webView_game_login, "field 'mWebView'", WebView.class);
    }

    @Override
    public void unbind() {
        GameLoginActivity target = this.target;
        // The first unbind sets the target to null, so a second call ends here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.mLoadingProgressBar = null;
        target.mWebView = null;
        super.unbind();
    }
}

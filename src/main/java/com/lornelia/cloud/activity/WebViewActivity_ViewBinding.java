/*
 * Binds WebViewActivity's web view, title bar, progress bar, error view and share text to its
 * fields, and routes clicks on the error view to errViewClicked. The constructor must run before
 * those fields are used. unbind clears every field and the click listener and may be called only
 * once.
 */
package com.lornelia.cloud.activity;

import android.support.annotation.UiThread;
import android.support.annotation.CallSuper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lornelia.cloud.R;
import com.fennevia.view.TitleBar;

public class WebViewActivity_ViewBinding implements Unbinder {
  private WebViewActivity target;

  /**
   * Kept separately so unbind can still remove the click listener after the activity's mErrView
   * field has been set to null.
   */
  private View errView;

  @UiThread
  public WebViewActivity_ViewBinding(WebViewActivity target) {
    // Uses the window's decor view as the root for all lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WebViewActivity_ViewBinding(final WebViewActivity target, View source) {
    this.target = target;

    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webViewAct_webView, "field 'mWebView'", WebView.class);
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.webViewAct_titleBar, "field 'mTitleBar'", TitleBar.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.webViewAct_progressBar, "field 'mProgressBar'", ProgressBar.class);
    View view = Utils.findRequiredView(source, R.id.webViewAct_errView, "field 'mErrView' and method 'errViewClicked'");
    target.mErrView = view;
    errView = view;
    // The debouncing listener drops rapid repeated clicks, so a burst of taps triggers
    // errViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.errViewClicked();
      }
    });
    target.mTvShare = Utils.findRequiredViewAsType(source, R.id.tv_web_page_share, "field 'mTvShare'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WebViewActivity target = this.target;
    // A null target means unbind already ran, so a second call throws instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
    target.mTitleBar = null;
    target.mProgressBar = null;
    target.mErrView = null;
    target.mTvShare = null;

    errView.setOnClickListener(null);
    errView = null;
  }
}

/*
 * Loads a page address passed through the intent into a WebView with JavaScript and DOM storage
 * switched on, and shows the page's load progress in a bar. start builds the intent that initData
 * later reads, initData sets up the view before loading, back steps through the page history
 * first, and onDestroy destroys the WebView.
 */
package com.lornelia.cloud.app.gamelogin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.lornelia.cloud.R;
import com.lornelia.cloud.core.base.BaseAcitivity;

/**
 * Web page where the user logs in to a game; the page's progress shows in the bar above it.
 */
public class GameLoginActivity extends BaseAcitivity {

    public static final String EXTRA_URL = "com.lornelia.cloud.app.gamelogin.KEY_URL";

    ProgressBar mLoadingProgressBar;
    WebView mWebView;

    /**
     * The address travels under EXTRA_URL, which initData reads; a null address leaves the page
     * empty.
     */
    public static void start(Context context, String url) {
        context.startActivity(new Intent(context, GameLoginActivity.class).putExtra(EXTRA_URL, url));
    }

    @Override
    protected View getLoadingView() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_game_login;
    }

    public void onStatusChanged(int state) {
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // Links of the login page stay in this view.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mLoadingProgressBar.setProgress(newProgress);
                // Progress below 100 keeps the bar visible and 100 hides it, so a page at 40 shows
                // the bar and a finished page hides it until the next load starts.
                mLoadingProgressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }
        });
        String url = getIntent().getStringExtra(EXTRA_URL);
        // With no address in the intent, nothing is loaded.
        if (url != null) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // Back walks the WebView's history first; only when no earlier page is left does the
        // screen close.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView must not be used after this call.
        mWebView.destroy();
    }
}

/*
 * Shows a web page in a WebView and lets that page call back into the app through a JavaScript
 * object named "dalong". Callers launch it through start or openPage, which put the title, URL and
 * share flag in the Intent. onCreate then works in three steps. It seeds login cookies when the
 * base host has none, configures the WebView and its clients, then builds the final URL and loads
 * it. Each bridge method first checks ownPage, which is recomputed at every page start, so calls
 * take effect only while a page from OWN_HOSTS is shown. UI work from the bridge is posted to the
 * WebView because bridge calls run off the main thread, and payments set needReload so the page
 * reloads on the next onResume.
 */
package com.lornelia.cloud.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.request.target.Target;
import com.lornelia.base.db.SPController;
import com.lornelia.base.util.ViewUtils;
import com.lornelia.cloud.App;
import com.lornelia.cloud.R;
import com.lornelia.cloud.app.accountinfo.AccountInfoActivity;
import com.lornelia.cloud.app.home.HomePageActivity;
import com.lornelia.cloud.app.serviceinfo.ServiceInfoActivity;
import com.lornelia.cloud.app.setting.SettingActivity;
import com.lornelia.cloud.bean.PartnerData;
import com.lornelia.cloud.bean.SimpleResult;
import com.lornelia.cloud.mode.ApiFactory;
import com.lornelia.cloud.util.AppConstants;
import com.lornelia.cloud.util.ClickThrottle;
import com.lornelia.cloud.util.DeviceUtils;
import com.lornelia.cloud.util.ImageLoader;
import com.lornelia.cloud.util.PartnerUtil;
import com.lornelia.cloud.util.PayManager;
import com.lornelia.cloud.util.SpUtils;
import com.lornelia.cloud.wiget.dialog.NoticeDialog;
import com.lornelia.cloud.wiget.popup.PayPopupWindow;
import com.lornelia.cloud.wiget.popup.WebViewMenuPopup;
import com.lornelia.cloud.wiget.popup.WxBindPopupWindow;
import com.lornelia.dlbaselib.util.CryptoUtil;
import com.lornelia.dlbaselib.util.ParamSigner;
import com.lornelia.gamestream.core.utils.GSLog;
import com.lornelia.gamestream.core.utils.OnNoDoubleClickListener;
import com.fennevia.util.ActivityStack;
import com.fennevia.util.Logger2;
import com.fennevia.util.NetworkUtils;
import com.fennevia.basemvp.BasePresenter;
import com.fennevia.basemvp.BaseView;
import com.fennevia.view.TitleBar;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Implements DownloadListener so that download links from the WebView reach onDownloadStart
 * instead of being dropped by the WebView.
 */
public class WebViewActivity extends BActivity<BaseView, BasePresenter<BaseView>> implements DownloadListener {

    /**
     * Keys for the Intent extras that initTitleAndUrl reads back. A missing title falls back to
     * the app name, and a missing share flag reads as false.
     */
    public static final String EXTRA_TITLE = "webViewAct_title";
    public static final String EXTRA_URL = "webViewAct_url";
    public static final String EXTRA_IS_SHARE = "com.lornelia.cloud.activity.WebViewActivity.KEY_IS_SHARE";

    @BindView(R.id.webViewAct_webView)
    WebView mWebView;
    @BindView(R.id.webViewAct_titleBar)
    TitleBar mTitleBar;
    @BindView(R.id.webViewAct_progressBar)
    ProgressBar mProgressBar;
    @BindView(R.id.webViewAct_errView)
    View mErrView;
    @BindView(R.id.tv_web_page_share)
    TextView mTvShare;

    /**
     * Created on the first charge call and reused after that, so one popup serves every later
     * payment.
     */
    private PayPopupWindow payDialog;
    /**
     * Created on the first wxPutforward call and reused. Its result listener is replaced on every
     * call.
     */
    private WxBindPopupWindow wxBindDialog;

    /**
     * Holds the launch URL after the partner parameters are appended. Navigation inside the
     * WebView does not update it, so retry, network recovery, the share button and reportShare all
     * use the first URL.
     */
    private String currentUrl;
    /**
     * Set to true by both payment paths and never set back to false in this class, so every
     * onResume after the first payment reloads the page.
     */
    private boolean needReload = false;//支付完之后需要刷新页面
    /**
     * Gates the share button and the three share bridge methods. When it is false, the page calls
     * return before anything is shown.
     */
    private boolean shareEnabled = true;
    /** The hosts of the app's own pages: only a page from one of them may call the page methods. */
    private static final List<String> OWN_HOSTS = Arrays.asList(Uri.parse(AppConstants.alipayAddMoneyUrl).getHost(),
            Uri.parse(AppConstants.integralUrl).getHost());
    /** Whether the page shown is one of the app's own; set on the main thread, read by the page's calls. */
    private volatile boolean ownPage;

    private static final Pattern URL_PATTERN = Pattern.compile("(?i)((?:http|https|file):\\/\\/|(?:inline|data|about|javascript):)(.*)");

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK so that callers holding only an application or service context
     * can start it. A null title is left out of the Intent, which makes initTitleAndUrl fall back
     * to the app name.
     */
    public static void start(Context context, String title, String url, boolean isShare) {
        Intent intent = new Intent(context, WebViewActivity.class);
        if (title != null) {
            intent.putExtra(EXTRA_TITLE, title);
        }
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_IS_SHARE, isShare);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Opens the page without the share button.
     */
    public static void start(Context context, String title, String url) {
        start(context, title, url, false);
    }

    /**
     * The three payment-related URLs open only when the pay mode is "1". Mode "2" shows a
     * NoticeDialog instead, and any other mode does nothing at all. Every other URL opens directly
     * without a share button.
     */
    public static void openPage(Context context, String title, String url) {
        if (AppConstants.alipayAddMoneyUrl.equals(url)||AppConstants.distEntranceUrl.equals(url) || AppConstants.preSellPayBackupUrl.equals(url)) {
            if ("1".equals(App.getPayMode())) {
                start(context, title, url, false);
            } else if ("2".equals(App.getPayMode())) {
                new NoticeDialog(context).show();
            }
        } else {
            start(context, title, url, false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order of steps matters. Cookies must exist before the first load, and initWebView
        // installs the clients and the bridge before initTitleAndUrl calls loadUrl.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        initCookie();
        initWebView();
        initTitleAndUrl();
    }

    /**
     * 初始化Cookie
     */
    private void initCookie(){
        // Reads the cookie string for the base API URL. Only when that string is empty are the
        // token and salt from preferences written, so an existing cookie is never refreshed here.
        String url= ApiFactory.getYunUrl();
        String mCookieString=CookieManager.getInstance().getCookie(url);
        GSLog.info("---initCookie--> "+mCookieString);
        if(TextUtils.isEmpty(mCookieString)){
            String token= SPController.getInstance().getString("AUTH_VALUE","");
            String salt= SPController.getInstance().getString("SALT_VALUE","");
            syncCookies(token,salt,url);
        }
    }

    /**
     * Clears every cookie and session cookie, then sets three cookies on the given URL, each with
     * path "/". The stored token string becomes the first cookie as it is, so it must already have
     * the name=value form. The salt is placed under a fixed name, and the public parameter string
     * is URI-encoded before it is stored.
     */
    private static void syncCookies(String token,String salt,String url){
        // CookieSyncManager has to be created before getInstance().sync() is called in the
        // pre-Lollipop branch below.
        CookieSyncManager.createInstance(App.getInstance().getApplicationContext());
        CookieManager.getInstance().removeAllCookie();
        CookieManager.getInstance().removeSessionCookie();
        //先清空cookie
        String cookie1 = token+";path=/";
        String cookie2 = "lCoH_2132_saltkey="+salt+";path=/";
        String cookie3= "lCoH_2132_param_pub="+Uri.encode(PartnerUtil.getParamPub())+";path=/";
        CookieManager cookieManager = CookieManager.getInstance();
        // On Lollipop and later, flush writes the cleared state to storage. Older versions rely on
        // CookieSyncManager.sync instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            cookieManager.removeSessionCookies(null);
            cookieManager.flush();
        }else {
            cookieManager.removeSessionCookie();
            CookieSyncManager.getInstance().sync();
        }
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(url, cookie1);
        cookieManager.setCookie(url, cookie2);
        cookieManager.setCookie(url, cookie3);
        GSLog.info("----setCookie----> "+CookieManager.getInstance().getCookie(url));
        GSLog.info("----setCookieUrl----> "+url);
    }

    /**
     * Both listeners pass an empty or null openid, so either one leads showWxBindState to the bind
     * view with status 1. Both also pass through the ownPage check inside wxPutforward.
     */
    private void bindTestButtons() {
        findViewById(R.id.tv_web_hasBind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wxPutforward("","","testUser", "12345678");
            }
        });
        findViewById(R.id.tv_web_notBind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wxPutforward(null,null, null, null);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the page after returning from a payment app, so the page can show the new
        // balance or order state.
        if (needReload) {
            mWebView.reload();
        }
    }

    private void initTitleAndUrl() {
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        currentUrl = getIntent().getStringExtra(EXTRA_URL);
        Log.d("heheda","-----initTitleAndGetUrl-----> "+currentUrl);

        boolean isShare = getIntent().getBooleanExtra(EXTRA_IS_SHARE, false);

        // Only the exchange page gets the right-hand menu. Its two entries open further pages
        // through openPage, which applies the pay-mode gate to them.
        if (AppConstants.exchangeUrl.equals(currentUrl)) {
            mTitleBar.setRightText(getString(R.string.exchange_management));
            mTitleBar.getRightText().setOnClickListener(new OnNoDoubleClickListener() {

                @Override
                protected void onNoDoubleClick(View v) {

                    new WebViewMenuPopup(WebViewActivity.this, new WebViewMenuPopup.WebViewMenuListener() {

                        @Override
                        public void onRedemptionRecordClick() {// 兑换记录

                            openPage(WebViewActivity.this, getString(R.string.redemption_record), AppConstants.exchangeLogsUrl);
                        }

                        @Override
                        public void onExchangeManagementClick() { // 兑换礼品管理

                            openPage(WebViewActivity.this, getString(R.string.exchange_management), AppConstants.exchangeGiftUrl);
                        }
                    }).show(mTitleBar.getRightText());

                }
            });
        }

        // 活动相关url在url后面携带参数
        if(!TextUtils.isEmpty(currentUrl)
                && (currentUrl.contains("activity.php") || currentUrl.contains("alipay.php"))){
            PartnerData partnerData = PartnerUtil.getPartnerData(this);
            if(partnerData != null){
                String token = CryptoUtil.encodeToken(partnerData.getAppKey() + ""
                        + partnerData.getPartnalId());
                try {
                    currentUrl = currentUrl +
                            "&channelcode=" + partnerData.getChannelId() +
                            "&udid=" + DeviceUtils.getImei(getContext()) +
                            "&token=" + URLEncoder.encode(token, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        // Hidden by default; it is shown only when the branch below is taken.
        mTvShare.setVisibility(View.GONE);

        // The share button appears only when the Intent asked for it and sharing is enabled. An
        // empty title is replaced with the app name here so that the shared title and the bar
        // title match.
        if (isShare && shareEnabled) {
            if (TextUtils.isEmpty(title)) {
                title = getString(R.string.app_name);
            }
            mTvShare.setVisibility(View.VISIBLE);
            // 分享
            final String shareUrl = currentUrl;
            final String shareTitle = title;
            mTvShare.setOnClickListener(new OnNoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    com.umeng.socialize.shareboard.ShareBoardConfig config = new com.umeng.socialize.shareboard.ShareBoardConfig();
                    config.setTitleVisibility(false);
                    config.setCancelButtonVisibility(false);
                    // Opens a share board limited to four platforms. Tapping one builds a web link
                    // card with the app icon as the thumbnail and shares it to that platform, and
                    // the results go to shareListener, which ignores them.
                    new ShareAction(WebViewActivity.this)
                            .setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                            .withText("")
                            .setShareboardclickCallback(new ShareBoardlistener() {
                                @Override
                                public void onclick(com.umeng.socialize.shareboard.SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                                    com.umeng.socialize.media.UMWeb web = new com.umeng.socialize.media.UMWeb(shareUrl);
                                    web.setTitle(shareTitle);
                                    web.setThumb(new UMImage(WebViewActivity.this, R.mipmap.dalong_icon));
                                    web.setDescription(getString(R.string.app_name));
                                    new ShareAction(WebViewActivity.this).setPlatform(share_media).withMedia(web)
                                            .setCallback(shareListener).share();
                                }
                            }).open(config);
                }
            });
        }
        Logger2.d("ming", "web url:" + currentUrl);
        if (!TextUtils.isEmpty(title)) {
            mTitleBar.setTitle(title);
        } else {
            mTitleBar.setTitle(getString(R.string.app_name));
        }
        // Set before loadUrl so the first page is judged by its own host before any page script
        // can call the bridge. onPageStarted then recomputes it for every later navigation.
        ownPage = isOwnPage(currentUrl);
        mWebView.loadUrl(currentUrl);
    }

    /**
     * Compares the host exactly, so a subdomain of an own host does not count. A null URL is never
     * an own page.
     */
    private static boolean isOwnPage(String url) {
        return url != null && OWN_HOSTS.contains(Uri.parse(url).getHost());
    }

    private void initWebView() {
        // Every setting is applied inside one try block. An exception at any step silently skips
        // the rest, including the clients and the JavaScript bridge.
        try {
            WebSettings webSettings = mWebView.getSettings();
            webSettings.setPluginState(WebSettings.PluginState.ON);
            webSettings.setSupportZoom(true);
            webSettings.setBuiltInZoomControls(true);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            // Appends "DLBrowser" directly after the default agent string, with no space, so pages
            // can detect this app from the user agent.
            webSettings.setUserAgentString(webSettings.getUserAgentString() + "DLBrowser");
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }

            mWebView.setDownloadListener(this);
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                    super.onPageStarted(webView, s, bitmap);
                    // Runs for every page the WebView starts loading, including redirects and
                    // links the page follows. Moving to another host therefore turns off every
                    // bridge method until an own page loads again.
                    ownPage = isOwnPage(s);
                    mProgressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return handleUrlLoading(view, url);
                }

                @Override
                public void onReceivedError(WebView webView, int i, String s, String s1) {
                    // Both error callbacks only write to the log. Nothing in this client makes
                    // mErrView visible.
                    Logger2.d("", "web err0:" + s);
                }

                @Override
                public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                    Logger2.e("", "web ERROR = " + webResourceError.toString());
                }

                @Override
                public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
                    Logger2.e("", "web onReceivedHttpError " + webResourceResponse.getData());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Logger2.e("", "errResponse code: " + webResourceResponse.getStatusCode());
                    }
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Fades the bar out on finish when onProgressChanged did not already hide it
                    // at over 95 percent.
                    if (mProgressBar != null && View.GONE != mProgressBar.getVisibility()) {
                        ViewUtils.fadeOut(mProgressBar, true);
                    }
                    // Before KitKat, initWebView turns automatic image loading off. This turns it
                    // back on once the page has finished, so images load only after the text.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT && mWebView != null && mWebView.getSettings() != null && !mWebView.getSettings().getLoadsImagesAutomatically()) {
                        mWebView.getSettings().setLoadsImagesAutomatically(true);
                    }

                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // Any certificate error cancels the request, so the page is not shown.
                    handler.cancel();
                }
            });

            mWebView.setWebChromeClient(new WebChromeClient() {

                @SuppressLint("NewApi")
                @Override
                public boolean onShowFileChooser(WebView arg0, ValueCallback<Uri[]> arg1, WebChromeClient.FileChooserParams arg2) {
                    // The callback is kept in a field until onActivityResult answers it under
                    // REQUEST_FILE_CHOOSER. Returning true tells the WebView that it will be
                    // answered.
                    fileChooserCallback = arg1;
                    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                    i.addCategory(Intent.CATEGORY_OPENABLE);
                    i.setType("*/*");
                    Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
                    chooserIntent.putExtra(Intent.EXTRA_INTENT, i);

                    startActivityForResult(chooserIntent, REQUEST_FILE_CHOOSER);
                    return true;
                }

                // These openFileChooser overloads carry no @Override. Older WebView versions call
                // them by name. The three-argument and two-argument forms also offer camera and
                // video capture, while the one-argument form offers files only.
                public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                            String acceptType, String capture) {
                    uploadCallback = uploadMsg;
                    startActivityForResult(createFileChooserIntent(), REQUEST_UPLOAD);
                }

                public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                    uploadCallback = uploadMsg;
                    startActivityForResult(createFileChooserIntent(), REQUEST_UPLOAD);
                }

                public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                    uploadCallback = uploadMsg;
                    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                    i.addCategory(Intent.CATEGORY_OPENABLE);
                    i.setType("*/*");
                    startActivityForResult(Intent.createChooser(i, "upload ok"), REQUEST_UPLOAD);
                }

                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    Log.i("ming", "progress;" + newProgress);
                    if (mProgressBar != null) {
                        // Above 95 percent the bar fades out early. Otherwise the bar is shown
                        // again if hidden and updated, so a new load after a fade brings it back.
                        if (newProgress > 95) {
                            if (mProgressBar != null && View.GONE != mProgressBar.getVisibility()) {
                                ViewUtils.fadeOut(mProgressBar, true);
                            }
                        } else {
                            if (mProgressBar != null && mProgressBar.getVisibility() != View.VISIBLE) {
                                mProgressBar.setVisibility(View.VISIBLE);
                            }
                            mProgressBar.setProgress(newProgress);
                        }
                    }
                    super.onProgressChanged(view, newProgress);
                }
            });
            // Exposes this activity to page scripts as "dalong". On API 17 and later, only the
            // methods marked @JavascriptInterface can be reached.
            mWebView.addJavascriptInterface(this, "dalong");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                WebSettings settings = mWebView.getSettings();
                settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                mWebView.getSettings().setLoadsImagesAutomatically(true);
            } else {
                mWebView.getSettings().setLoadsImagesAutomatically(false);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Puts the generic content picker in EXTRA_INTENT and the camera and video capture intents in
     * EXTRA_INITIAL_INTENTS, so all of them appear in one chooser. Calling createCameraIntent also
     * sets photoPath, which onActivityResult needs when the camera returns no intent.
     */
    private Intent createFileChooserIntent() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");

        Intent imageCaptureIntent = createCameraIntent();
        Intent videoCaptureIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        Intent chooserIntent = createChooser(imageCaptureIntent, videoCaptureIntent);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, i);

        return chooserIntent;
    }

    private Intent createChooser(Intent... intents) {
        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "File Chooser");
        return chooserIntent;
    }

    private File photoDir;
    private File dcimDir;
    private String photoPath;

    /**
     * Each call picks a new file named after the current time in milliseconds, inside a
     * browser-photos folder under the public DCIM directory. It overwrites photoPath, so only the
     * latest capture can be returned. The result of mkdirs is not checked.
     */
    private Intent createCameraIntent() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        dcimDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        photoDir = new File(dcimDir.getAbsolutePath() + File.separator + "browser-photos");
        photoDir.mkdirs();
        photoPath = photoDir.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoPath)));
        return cameraIntent;
    }

    /**
     * Returns true when the URL was dealt with outside a normal load, and false when the WebView
     * should load it itself. URLs starting with the two payment-app scheme prefixes are handed
     * straight to ACTION_VIEW. If no app takes them, the exception leads to false, and the WebView
     * tries them.
     */
    private boolean handleUrlLoading(WebView view, String url) {
        boolean flag = false;
        if (null != url) {
            try {
                if (url.startsWith("weixin://wap/pay") /*微信*/
                        || url.startsWith("alipays://platformapi") /*支付宝*/) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                }
            } catch (Exception e) {
                return flag;
            }
            Intent intent;
            try {
                // Flag 1 is Intent.URI_INTENT_SCHEME, so "intent:" URLs are turned into the Intent
                // they describe. Any other URL becomes a plain ACTION_VIEW intent on that URL.
                intent = Intent.parseUri(url, 1);
            } catch (URISyntaxException ex) {
                Log.w("WebViewClient", "" + url + ": " + ex.getMessage());
                return flag;
            }
            // When no activity resolves, both branches set the flag to true. The WebView therefore
            // does not try to load the URL either.
            if (getPackageManager().resolveActivity(intent, 0) == null) {
                String pkgName = intent.getPackage();
                if (pkgName != null) {
                    Intent in = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://search?q=pname:" + pkgName));
                    in.addCategory(Intent.CATEGORY_BROWSABLE);
                    flag = true;
                } else {
                    flag = true;
                }
            } else {
                // Clearing the component and the selector, and requiring BROWSABLE, limits the
                // parsed intent to activities that accept links from a browser, even when the URL
                // named a specific component.
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                // Non-web schemes always go on to an external launch. A web URL goes on only when
                // some app declares a filter with both an authority and a path. Otherwise the flag
                // stays false, and the WebView loads the page.
                if (!URL_PATTERN.matcher(url).matches() || hasDataFilter(intent)) {
                    try {
                        ComponentName componentName = intent.resolveActivity(getPackageManager());
                        boolean bundleFlag = true;
                        // bundleFlag is false when nothing resolves, when the match is a chooser
                        // whose name contains "ResolverActivity", or when the target name contains
                        // "UCMobile". A name containing "HwResolverActivity" sets it back to true,
                        // even though that name also contains "ResolverActivity".
                        if (componentName == null ||
                                componentName.toString().contains("ResolverActivity") ||
                                componentName.toString().contains("UCMobile")) {
                            bundleFlag = false;
                        }
                        if (componentName != null && componentName.toString().contains("HwResolverActivity")) {
                            bundleFlag = true;
                        }
                        // When the target is a browser activity, matched by the listed vendor
                        // browser class or any name containing "BrowserActivity", the URL is
                        // loaded in this WebView instead of leaving the app.
                        if ((componentName != null && componentName.toString().contains("com.vivo.browser.MainActivity")) ||
                                (componentName != null && componentName.toString().contains("BrowserActivity"))) {
                            view.loadUrl(url);
                            flag = true;
                        } else {
                            // A request code of -1 asks for no result. startActivityIfNeeded
                            // returns false when this activity itself is the best match, and the
                            // flag then stays false.
                            if (bundleFlag && startActivityIfNeeded(intent, -1)) {
                                flag = true;
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
        return flag;
    }

    /**
     * Returns true when any activity resolving the intent declares a filter with at least one data
     * authority and one data path. A filter that lists only a scheme does not count.
     */
    private boolean hasDataFilter(Intent intent) {
        List resolves = getPackageManager().queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER);
        if (resolves == null || resolves.size() == 0) return false;
        for (Iterator iterator = resolves.iterator(); iterator.hasNext(); ) {
            ResolveInfo info = (ResolveInfo) iterator.next();
            IntentFilter filter = info.filter;
            if (filter != null && filter.countDataAuthorities() != 0 && filter.countDataPaths() != 0) {
                return true;
            }
        }
        return false;
    }

    @OnClick(R.id.webViewAct_errView)
    public void errViewClicked() {
        // Retries the launch URL in currentUrl, not the page that failed, when the user taps the
        // error view.
        mErrView.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(currentUrl)) {
            mWebView.loadUrl(currentUrl);
        }
    }

    /**
     * 新开一个页面
     */
    @JavascriptInterface
    public void newPage(String title, String url) {
        // Each bridge method starts with this check, so page scripts on other hosts cannot open
        // screens, share or pay.
        if (!ownPage) {
            return;
        }
        // Opens another instance of this activity without the share flag. The empty title case
        // then falls back to the app name.
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        startActivity(intent);
    }

    /**
     * 分享回调
     */
    UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
        }
    };

    /**
     * Js接口
     * <p>
     * 分享
     */
    @JavascriptInterface
    public void share(final String title, final String description, final String url) {
        if (!ownPage) {
            return;
        }
        Logger2.d("ming", "");
        if (!shareEnabled) {
            return;
        }
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(description) || TextUtils.isEmpty(url)) {
            return;
        }
        // Posted to the WebView because bridge calls arrive on a background thread while the share
        // board is UI. The call is dropped unless the title, description and URL are all
        // non-empty.
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                com.umeng.socialize.shareboard.ShareBoardConfig config = new com.umeng.socialize.shareboard.ShareBoardConfig();
                config.setTitleVisibility(false);
                config.setCancelButtonVisibility(false);
                new ShareAction(WebViewActivity.this)
                        .setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withText("")
                        .setShareboardclickCallback(new ShareBoardlistener() {
                            @Override
                            public void onclick(com.umeng.socialize.shareboard.SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                                // Logs the platform the user picked before sharing starts, so the
                                // event is counted even when the share is later cancelled.
                                reportShare(share_media.name());
                                com.umeng.socialize.media.UMWeb web = new com.umeng.socialize.media.UMWeb(url);
                                web.setTitle(title);
                                web.setThumb(new UMImage(WebViewActivity.this, R.mipmap.dalong_icon));
                                web.setDescription(description);
                                new ShareAction(WebViewActivity.this).setPlatform(share_media).withMedia(web)
                                        .setCallback(shareListener).share();
                            }
                        }).open(config);
            }
        });

    }

    /**
     * 新分享
     */
    @JavascriptInterface
    public void newShare(final String title, final String description, final String url, final String type) {
        // Works like share, but the result goes to a PageShareListener carrying the type, which
        // reports a successful share to the server.
        if (!ownPage) {
            return;
        }
        Logger2.d("ming", "");
        if (!shareEnabled) {
            return;
        }
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(title) || TextUtils.isEmpty(description)) {
            return;
        }

        mWebView.post(new Runnable() {
            @Override
            public void run() {
                com.umeng.socialize.shareboard.ShareBoardConfig config = new com.umeng.socialize.shareboard.ShareBoardConfig();
                config.setTitleVisibility(false);
                config.setCancelButtonVisibility(false);
                new ShareAction(WebViewActivity.this)
                        .setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withText("")
                        .setShareboardclickCallback(new ShareBoardlistener() {
                            @Override
                            public void onclick(com.umeng.socialize.shareboard.SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                                reportShare(share_media.name());
                                com.umeng.socialize.media.UMWeb web = new com.umeng.socialize.media.UMWeb(url);
                                web.setTitle(title);
                                web.setThumb(new UMImage(WebViewActivity.this, R.mipmap.dalong_icon));
                                web.setDescription(description);
                                new ShareAction(WebViewActivity.this).setPlatform(share_media).setCallback(new PageShareListener(type)).withMedia(web).share();
                            }
                        }).open(config);
            }
        });

    }

    /**
     * @param imageUrl 分享图片的地址
     * @param type     打点需要的类型字段
     * @param mode     分享模式，1 为图片
     */
    @JavascriptInterface
    public void shareMedia(final String imageUrl, final String type,final int mode) {
        if (!ownPage) {
            return;
        }
        Logger2.i("cz_tag","UMShare_shareMedia");
        if (!shareEnabled) {
            return;
        }
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                com.umeng.socialize.shareboard.ShareBoardConfig config = new com.umeng.socialize.shareboard.ShareBoardConfig();
                config.setTitleVisibility(false);
                config.setCancelButtonVisibility(false);
                new ShareAction(WebViewActivity.this).setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withText("")
                        .setShareboardclickCallback(new ShareBoardlistener() {
                            @Override
                            public void onclick(com.umeng.socialize.shareboard.SnsPlatform snsPlatform, final SHARE_MEDIA share_media) {
                                reportShare(share_media.name());
                                // Only mode 1 shares anything. With any other mode, tapping a
                                // platform logs reportShare and then does nothing more. For mode 1
                                // the image is fetched as a bitmap, which serves both as the
                                // shared image and as its thumbnail.
                                if(1==mode){
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ImageLoader.loadBitmapIntoTarget(getApplicationContext(), imageUrl, (Target) new com.bumptech.glide.request.target.SimpleTarget<Bitmap>()  {
                                                @Override
                                                public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> transition) {
                                                    UMImage image = new UMImage(WebViewActivity.this, resource);
                                                    image.setThumb(new UMImage(WebViewActivity.this, resource));
                                                    new ShareAction(WebViewActivity.this).setPlatform(share_media)
                                                            .setCallback(new PageShareListener(type))
                                                            .withMedia(image)
                                                            .share();
                                                }
                                            });
                                        }
                                    });
                                }
                            }
                        }).open(config);
            }
        });
    }

    /**
     * js调用后跳转目标页面
     *
     * @param type 目标页面的key
     */
    @JavascriptInterface
    public void skipInnerPage(String type, String status) {
        // Type "1" walks the activity stack, switches the home screen to its first tab and
        // finishes every other activity. Types "2", "3" and "4" open the account, settings and
        // service-info screens and then close this page, with "4" passing status on. Any other
        // type, or an empty one, does nothing.
        if (!ownPage) {
            return;
        }
        if (!TextUtils.isEmpty(type)) {
            if (type.equals("1")) {
                for (Activity activity : ActivityStack.getInstance().getActivities()) {
                    if (null != activity) {
                        if (activity instanceof HomePageActivity) {
                            HomePageActivity homeActivity = (HomePageActivity) activity;
                            homeActivity.selectTab(0);
                        } else {
                            activity.finish();
                        }
                    }
                }
            } else if (type.equals("2")) {
                startActivity(new Intent(getContext(), AccountInfoActivity.class));
                finish();
            } else if (type.equals("3")) {
                startActivity(new Intent(getContext(), SettingActivity.class));
                finish();
            } else if (type.equals("4")) {
                ServiceInfoActivity.startWithTitleColor(getContext(), status, "");
                finish();
            }
        }
    }

    private void reportShare(String shareMedia) {
        // Sends a share event with the platform's enum name and the launch URL with text appended.
        // For example, a platform named X gives currentUrl + "&shareMedia = X".
        Map<String, String> params = new HashMap<>();
        params.put("shareMedia", shareMedia);
        params.put("url", currentUrl + "&shareMedia = " + shareMedia);
        com.umeng.analytics.MobclickAgent.onEvent(this, "FX_fenxiang", params);
    }

    @JavascriptInterface
    public void back() {
        if (!ownPage) {
            return;
        }
        Logger2.d("ming", "");
        // Lets the page close this activity, for example from its own back control.
        finish();
    }

    /**
     * 充值
     */
    @JavascriptInterface
    public void charge(final String money, final String orderId) {
        if (!ownPage) {
            return;
        }
        Logger2.d("ming", "" + money);
        // Rapid repeated calls are dropped, and an empty amount is ignored. The dialog is posted
        // because it must be shown on the main thread.
        if (ClickThrottle.isRapidTap()) {
            return;
        }
        if (!TextUtils.isEmpty(money)) {
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    showPayChannelDialog(money, orderId);
                }
            });

        }
    }

    /**
     * 充值
     */
    @JavascriptInterface
    public void newcharge(String type, String atCnt, String username, String password) {
        if (!ownPage) {
            return;
        }
        if (TextUtils.isEmpty(atCnt) || ClickThrottle.isRapidTap()) {
            return;
        }
        // atCnt must be a decimal integer, since parseInt throws on anything else. Only the values
        // 32, 31 and 29 lead to a payment. username and password go to PayManager.pay as its
        // fourth and fifth arguments.
        int paymentMethod = Integer.parseInt(atCnt);
        if (32 == paymentMethod
                || 31 == paymentMethod
                || 29 == paymentMethod) {
            PayManager.pay(this, type, paymentMethod, username, password);
            needReload = true;
        }
    }

    /**
     * Reports a successful share to the server only when the page supplied a type. Responses and
     * failures are both ignored.
     */
    private class PageShareListener implements UMShareListener {

        private String shareType;

        PageShareListener(String type) {
            shareType = type;
        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            if (!TextUtils.isEmpty(shareType)) {
                Map<String, String> params = new HashMap<>();
                params.put("type", shareType);
                params.put("uname", (String) SpUtils.get(getContext(), "UserPhoneNum", ""));
                params.put("", (String) SpUtils.get(getContext(), "", ""));
                // auth is computed over the entries added so far and only then put into the map,
                // so the signature covers every other parameter but not itself.
                params.put("auth", CryptoUtil.encodeAuth(ParamSigner.joinParams(params)));
                ApiFactory.getYunApi().pageShare(params).enqueue(new retrofit2.Callback<SimpleResult>() {
                    @Override
                    public void onResponse(Call<SimpleResult> call, Response<SimpleResult> response) {
                    }

                    @Override
                    public void onFailure(Call<SimpleResult> call, Throwable t) {
                    }
                });
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {

        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {

        }
    }

    /**
     * 展示微信绑定信息
     *
     * @param openid      为空时展示绑定页，有值时展示绑定详情
     */
    @JavascriptInterface
    public void wxPutforward(final String openid,
                             final String nickname,
                             final String headimgurl,
                             final String phoneNumber) {
        // The dialog is shown by a posted runnable, while the listener is installed right after
        // posting. The listener tells the page the outcome through one of two page functions.
        if (!ownPage) {
            return;
        }
        Logger2.e("", "WebViewActivity---openid = " + openid + " , "+ nickname + " , "+headimgurl + " , "+ phoneNumber);
        if (wxBindDialog == null) {
            wxBindDialog = new WxBindPopupWindow(this);
        }
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                showWxBindState(openid, nickname, headimgurl, phoneNumber);
            }
        });

        //监听弹框结果
        wxBindDialog.setListener(new WxBindPopupWindow.WxBindResultListener() {
            @Override
            public void onResult(boolean isUnbind) {
                //WebView页面刷新对应UI
                String url = isUnbind ?
                        String.format("javascript:%s()", "showSuccess")
                        : String.format("javascript:%s()", "showFalse");
                // Loading a javascript: URL runs the named function in the current page. A true
                // result gives "javascript:showSuccess()", and a false result gives
                // "javascript:showFalse()".
                mWebView.loadUrl(url);
            }
        });
    }

    /**
     * 根据openid判断是展示绑定页还是详情页
     *
     * @param openid      为空时展示绑定页，有值时展示绑定详情
     */
    private void showWxBindState(String openid, String nickname, String headimgurl, String phoneNumber) {
        // A null openid and an empty one both count as having no account. In the detail branch,
        // the three other fields are set before status 2 so the view shows them at once.
        if (TextUtils.isEmpty(openid)) {
            //如果是账号为空就展示绑定界面
            wxBindDialog.setBindStatus(1);
            wxBindDialog.show(mWebView);
        } else {
            //有账号就展示明细界面
            wxBindDialog.setBindInfo(headimgurl, nickname, phoneNumber);
            wxBindDialog.setBindStatus(2);
            wxBindDialog.show(mWebView);
        }
    }

    /**
     * 展示支付页面
     *
     * @param money 金钱
     * @param orderId 订单id
     */
    private void showPayChannelDialog(String money, String orderId) {
        // A payment index of 2 maps to 32, and any other index maps to 31. For example, index 0
        // gives 31. orderId goes to PayManager.pay as its fourth argument, with an empty fifth
        // argument.
        if (payDialog == null) {
            payDialog = new PayPopupWindow(this);
        }
        payDialog.showPay(mWebView, money, new PayPopupWindow.PayTypeListener() {
            @Override
            public void onPayTypeSelected(int payTypeIndex) {
                int payType = payTypeIndex == 2 ? 32 : 31;
                PayManager.pay(WebViewActivity.this, payDialog.getSelectedPayType(), payType, orderId, "");
                needReload = true;
            }
        });
    }

    /**
     * Tell the two chooser paths apart in onActivityResult. REQUEST_UPLOAD serves the legacy
     * openFileChooser callbacks, and REQUEST_FILE_CHOOSER serves onShowFileChooser.
     */
    public static final int REQUEST_UPLOAD = 1;
    public static final int REQUEST_FILE_CHOOSER = 2;

    public ValueCallback<Uri[]> fileChooserCallback;
    private ValueCallback<Uri> uploadCallback;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Forwarded first for every request code, so the share library receives the results of
        // platform apps it started.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, intent);

        if (requestCode == REQUEST_UPLOAD) {
            if (uploadCallback != null) {
                // A resultCode of -1 is Activity.RESULT_OK. A cancel or a missing intent yields
                // null here.
                Uri result = intent == null || resultCode != -1 ? null : intent.getData();

                // if input file type is camera and the intent is null, set result to photoPath
                if (result == null && intent == null && resultCode == -1) {
                    File file = new File(photoPath);
                    if (file.exists()) {
                        result = Uri.fromFile(file);
                        // The broadcast asks the media scanner to index the new photo so it shows
                        // in the gallery.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
                    }
                }
                // Each callback is answered exactly once, null included, and then cleared. The
                // WebView waits for an answer before the page can open another chooser.
                uploadCallback.onReceiveValue(result);
                uploadCallback = null;
            }
        } else if (requestCode == REQUEST_FILE_CHOOSER) {
            if (fileChooserCallback != null) {
                Uri result = intent == null || resultCode != -1 ? null : intent.getData();
                if (result != null) {
                    fileChooserCallback.onReceiveValue(new Uri[]{result});
                } else {
                    // An empty array, not null, reports a cancel to the Lollipop callback.
                    fileChooserCallback.onReceiveValue(new Uri[]{});
                }
                fileChooserCallback = null;
            }
        }
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        Logger2.e("ming", "webview onDownloadStart url: " + url);
        try {
            // Passes the download URL to any app that views it. When no app accepts it, the
            // exception is swallowed and the download does not happen.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } catch (Exception e) {

        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Walks back through the history, skipping entries whose URL contains "app_login.php" or
        // equals the current URL. For example, with history [A, login, A] at index 2: step -1 is
        // login and skipped, step -2 equals A and is skipped, and step -3 is out of range, so
        // nextUrl is null and the activity closes.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            WebBackForwardList mWebBackForwardList = mWebView.copyBackForwardList();
            int i = -1;
            String url = mWebView.getUrl();
            String nextUrl;
            while (true) {
                if (!mWebView.canGoBackOrForward(i)) {
                    nextUrl = null;
                    break;
                }
                nextUrl = mWebBackForwardList.getItemAtIndex(mWebBackForwardList.getCurrentIndex() + i).getUrl();
                if (nextUrl.contains("app_login.php") || url.equals(nextUrl))
                    --i;
                else {
                    mWebView.goBackOrForward(i);
                    break;
                }
            }
            if (null == nextUrl) {
                onBackPressed();
            }
            // A two-entry history whose current page is the login page also closes the activity,
            // so back does not return to the page before login.
            if (2 == mWebBackForwardList.getSize() && url.contains("app_login.php")) {
                onBackPressed();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 网络连接监听
     * @param curStatus
     */
    @Override
    public void onNetworkStatusChanged(int curStatus) {
        super.onNetworkStatusChanged(curStatus);
        // Acts only while the error view is showing, the network is available and a launch URL
        // exists. It then hides the view and loads that URL again.
        if(mErrView!=null && mErrView.getVisibility()==View.GONE){
            return;
        }
        if(!NetworkUtils.isNetworkAvailable(this)){
            return;
        }
        if(TextUtils.isEmpty(currentUrl)){
            return;
        }
        mErrView.setVisibility(View.GONE);
        mWebView.loadUrl(currentUrl);
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            try {
                // Loads an empty page and clears history before detaching the view from its
                // parent. destroy is called only after the view is detached. Any exception is
                // swallowed so that super.onDestroy still runs.
                mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
                mWebView.clearHistory();
                ((ViewGroup) mWebView.getParent()).removeView(mWebView);
                mWebView.destroy();
                mWebView = null;
            } catch (Exception e) {
            }
        }
        super.onDestroy();
    }

    static class ChannelType {
        public static final int TYPE_DEFAULT = 0;
        public static final int TYPE_ALTERNATE = 1;
    }
}

/*
 * Dispatches app broadcasts by action. It opens recharge, web and help pages, and stores
 * quit-session extras in static fields for later reads. It also rate-limits connectivity changes
 * before reporting them to NetworkReceiverManager. On network-error broadcasts it logs an
 * analytics event, runs a diagnosis for non-zero codes, and starts the sampling service with a
 * bundle of server addresses. The connectivity timing fields are per instance, so the rate limit
 * only holds across broadcasts delivered to the same receiver object.
 */
package com.lornelia.cloud.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;

import com.analysys.AnalysysAgent;
import com.lornelia.base.components.AppInfo;
import com.lornelia.base.db.SPController;
import com.lornelia.cloud.App;
import com.lornelia.cloud.R;
import com.lornelia.cloud.activity.RechargeActivity;
import com.lornelia.cloud.activity.WebViewActivity;
import com.lornelia.cloud.api.callback.TestServerCallback;
import com.lornelia.cloud.api.connect.ConnectRepository;
import com.lornelia.cloud.data.io.connect.TestServerRes;
import com.lornelia.cloud.service.DLNetWorkSamplingService;
import com.lornelia.cloud.util.AppCache;
import com.lornelia.cloud.util.AppConstants;
import com.lornelia.cloud.util.UserUtil;
import com.lornelia.cloud.util.network.NetworkDiagnoser;
import com.lornelia.games.analysis.DLAnalysisAgent;
import com.lornelia.gamestream.core.io.sessionapp.QuitSessionAppRes;
import com.lornelia.gamestream.core.utils.GSLog;
import com.kf5.sdk.helpcenter.ui.HelpCenterTypeActivity;
import com.fennevia.util.Logger2;
import com.fennevia.util.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

public class AppBroadCastReceiver extends BroadcastReceiver {

    public static final String ACTION_RECHARGE = "AppReceiver_Action_ReCharge";
    public static final String ACTION_OPEN_AD_PAGE = "com.lornelia.gamestream.core.ui.dialog.ACTIION_OPEN_AD_PAGE";

    public static final String EXTRA_AD_PAGE_URL = "com.lornelia.gamestream.core.ui.dialog.KEY_OPEN_AD_PAGE_URL";
    public static final String ACTION_QUIT_SESSION = "com.lornelia.gamestream.KEY_GAMESTREAM_QUIT_SESSION";
    public static final String EXTRA_QUIT_AD_IMG_URL = "com.lornelia.gamestream.KEY_GAMESTREAM_QUIT_SESSION_AD_IMG_URL";
    public static final String EXTRA_QUIT_AD_CLICK_URL = "com.lornelia.gamestream.KEY_GAMESTREAM_QUIT_SESSION_AD_CLICK_URL";
    public static final String EXTRA_QUIT_USE_DATA = "com.lornelia.gamestream.KEY_GAMESTREAM_QUIT_SESSION_USE_DATA";
    public static final String EXTRA_QUIT_DELAY = "com.lornelia.gamestream.KEY_GAMESTREAM_QUIT_SESSSION_DELEY";
    public static final String ACTION_POST_NETWORK_INFO = "com.lornelia.gamestream.KEY_ACTION_POST_NETWORK_INFO";

    /**
     * Filled from the quit-session broadcast. This class only ever sets these static fields and
     * never clears them, so values from an earlier quit remain until other code resets them.
     */
    public static QuitSessionAppRes.QuitSessionAppResponse quitSessionResponse;

    public static boolean quitSessionReceived = false;
    public static boolean visitorQuit = false;
    public static String quitAdImgUrl = "";
    public static String quitAdClickUrl = "";
    public static String quitDelay = "";

    /**
     * True until a connect is reported, then false until a full disconnect re-arms it, so at most
     * one report is made per disconnect-connect cycle.
     */
    private boolean canReportNetwork = true;
    /**
     * Milliseconds: a connect arriving this soon after the last recorded disconnect is not
     * reported.
     */
    private long minReportInterval = 1000;
    private long lastConnectTime;
    private long lastDisconnectTime;

    private ConnectRepository connectRepository = new ConnectRepository();

    @Override
    public void onReceive(final Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        if (ACTION_RECHARGE.equals(intent.getAction())) {
            // Charge type "1" opens the web top-up page and tracks an analytics event, and "2"
            // opens the native recharge screen. Any other value does nothing.
            if ("1".equals(App.getChargeType())) {
                WebViewActivity.openPage(context, getStringSafe(context, R.string.charge), AppConstants.alipayAddMoneyUrl);
                AnalysysAgent.track(context, "insufficient_balance");
            } else if ("2".equals(App.getChargeType())) {
                RechargeActivity.start(context);
            }
        } else if (ACTION_OPEN_AD_PAGE.equals(intent.getAction())) {
            WebViewActivity.openPage(context, null, intent.getStringExtra(EXTRA_AD_PAGE_URL));

        } else if (ACTION_QUIT_SESSION.equals(intent.getAction())) {
            if (UserUtil.getUserType().equals("visitor")) {
                // Only ever set to true here; a later non-visitor quit does not reset it.
                visitorQuit = true;
            }
            quitSessionReceived = true;
            quitAdImgUrl = intent.getStringExtra(EXTRA_QUIT_AD_IMG_URL);
            quitAdClickUrl = intent.getStringExtra(EXTRA_QUIT_AD_CLICK_URL);
            // A missing extra yields -1, so quitDelay becomes the string "-1".
            quitDelay = intent.getIntExtra(EXTRA_QUIT_DELAY, -1) + "";
            quitSessionResponse = intent.getParcelableExtra(EXTRA_QUIT_USE_DATA);
        } else if ("com.lornelia.gamestream.KEY_CONTACT_CUSTOMER_SERVICE".equals(intent.getAction())) {
            // Visitors get the web chat page. Other users get the help center, started with
            // FLAG_ACTIVITY_NEW_TASK because the receiver's context is not an activity.
            if ("visitor".equals(UserUtil.getUserType())) {
                WebViewActivity.openPage(context, context.getResources().getString(R.string.contact_us), "https://support.cloud.example/kchat/");
            } else {
                Intent hIntent = new Intent(context, HelpCenterTypeActivity.class);
                hIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(hIntent);
            }
        } else if ("com.lornelia.gamestream.KEY_ACTION_OPEN_URL".equals(intent.getAction())) {
            String url = intent.getStringExtra("com.lornelia.gamestream.KEY_ACTION_OPEN_URL_ADDRESS");
            if (!TextUtils.isEmpty(url)) {
                WebViewActivity.openPage(context, "", url);
            }
        } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            handleConnectivityChange(context);
        } else if (ACTION_POST_NETWORK_INFO.equals(intent.getAction())) {
            // Declared final so the async testServer callback below can add testServerIp to the
            // same bundle before starting the service.
            final Bundle bundle = new Bundle();
            String serverIp = AppCache.getString("key_sampling_service_ip");
            if (serverIp != null && !TextUtils.isEmpty(serverIp)) {
                bundle.putString("IpAddress", serverIp);
            }
            int errorCode = intent.getIntExtra("com.lornelia.gamestream.KEY_NV_EXCEPTION_CODE", 0);
            boolean isConnected = intent.getBooleanExtra("com.lornelia.gamestream.KEY_NV_EXCEPTION_CONNECTED", false);
            String productCode = intent.getStringExtra("com.lornelia.gamestream.KEY_PRODUCT_CODE");
            // The cached cid key carries the product code as a suffix; with no product code the
            // bare key is read.
            String cid = AppCache.getString("key_connect_cid" + (TextUtils.isEmpty(productCode) ? "" : productCode));
            Map map = new HashMap();
            map.put("errorCode", errorCode + "");
            map.put("product_code", TextUtils.isEmpty(productCode) ? "" : productCode);
            map.put("serverIp", TextUtils.isEmpty(serverIp) ? "" : serverIp);
            map.put("idc", TextUtils.isEmpty(productCode) ? ""
                    : SPController.getInstance()
                    .getString("key_idc_id_" + productCode, ""));
            GSLog.info("----productCode----> " + productCode);
            GSLog.info("----KEY_IDC_ID_----> " + SPController.getInstance().getString("key_idc_id_" + productCode, ""));
            DLAnalysisAgent.getInstance().AnalysysTrack(AppInfo.getContext(), "connecting_error", map);
            // An errorCode of 0, which is also the default when the extra is absent, skips the
            // diagnosis upload.
            if (errorCode != 0) {
                new NetworkDiagnoser().uploadConnectStatus(serverIp, errorCode+"",isConnected);
            }
            // && binds tighter than ||, so this reads as: cid is non-empty and errorCode is 102 or
            // 703. For example, an empty cid with code 102 goes straight to the else branch.
            if (!TextUtils.isEmpty(cid) && errorCode == 102 || !TextUtils.isEmpty(cid) && errorCode == 703) {
                // The service start waits for testServer to call back, on both success and
                // failure. testServerIp is added only when the response succeeds and carries a
                // non-empty ping IP.
                connectRepository.testServer(cid, new TestServerCallback() {
                    @Override
                    public void onTestServerResult(boolean result, TestServerRes testServerRes, String msg) {
                        if (result && testServerRes != null && testServerRes.isSuccess() && testServerRes.getData() != null && !TextUtils.isEmpty(testServerRes.getData().getPing_ip())) {
                            bundle.putString("testServerIp", testServerRes.getData().getPing_ip());
                        }
                        DLNetWorkSamplingService.start(context, bundle);
                    }
                });
            } else {
                DLNetWorkSamplingService.start(context, bundle);
            }
        }
    }

    /**
     * Picks a branch by which of the Wi-Fi and mobile NetworkInfo objects exist. In each branch a
     * connect is reported once while re-armed, and a full disconnect records its time and re-arms
     * the flag.
     */
    private void handleConnectivityChange(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return;
        }
        NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        if (wifiInfo == null && mobileInfo == null) {
            return;
        }

        if (wifiInfo != null && mobileInfo != null) {
            /*
           wifi&&mobile网络切换
            */
            if (canReportNetwork && (wifiInfo.isConnected() || mobileInfo.isConnected())) {
                // Since lastDisconnectTime starts at 0, the first connect gives a large interval
                // and is reported. A connect at 10,600 ms after a disconnect at 10,000 ms gives
                // 600 < 1000 and returns without reporting. In that case canReportNetwork stays
                // true, so a later broadcast can still report.
                lastConnectTime = System.currentTimeMillis();
                long disconInterval = Math.abs(lastConnectTime - lastDisconnectTime);
                if (disconInterval < minReportInterval) {
                    return;
                }
                NetworkReceiverManager.getInstance().onNetworkChanged(NetworkUtils.getNetworkType(context));
                canReportNetwork = false;
            }
            // Only when both networks are down does the disconnect count; losing one while the
            // other stays up neither re-arms nor updates the time.
            if (wifiInfo.isConnected() == false && mobileInfo.isConnected() == false) {
                lastDisconnectTime = System.currentTimeMillis();
                canReportNetwork = true;
            }
        } else if (mobileInfo == null) {
            // Wi-Fi-only case. Here an interval of exactly 1000 ms is also skipped, because the
            // test is <= rather than < as in the branch above.
            Logger2.log("cz_tag", "mobile 不可用");
            /*
           wifi网络下关掉4G
             */
            if (canReportNetwork && wifiInfo.isConnected()) {
                lastConnectTime = System.currentTimeMillis();
                long disconInterval = Math.abs(lastConnectTime - lastDisconnectTime);
                if (disconInterval <= minReportInterval) {
                    return;
                }
                NetworkReceiverManager.getInstance().onNetworkChanged(NetworkUtils.getNetworkType(context));
                canReportNetwork = false;
            }
            if (wifiInfo.isConnected() == false) {
                lastDisconnectTime = System.currentTimeMillis();
                canReportNetwork = true;
            }
        } else if (wifiInfo == null) {
            /*
           mobile网络下关掉wifi
            */
            Logger2.log("cz_tag", "wifi 不可用");
            // Mobile-only case, mirroring the Wi-Fi-only branch with the same <= limit.
            if (canReportNetwork && mobileInfo.isConnected()) {
                lastConnectTime = System.currentTimeMillis();
                long disconInterval = Math.abs(lastConnectTime - lastDisconnectTime);
                if (disconInterval <= minReportInterval) {
                    return;
                }
                NetworkReceiverManager.getInstance().onNetworkChanged(NetworkUtils.getNetworkType(context));
                canReportNetwork = false;
            }
            if (mobileInfo.isConnected() == false) {
                lastDisconnectTime = System.currentTimeMillis();
                canReportNetwork = true;
            }
        }
    }


    /**
     * Returns an empty string for a null context or a zero resource id instead of asking Resources
     * for it.
     */
    private String getStringSafe(Context context, int resId) {
        return (context == null || resId == 0) ? "" : context.getResources().getString(resId);
    }
}

package com.lornelia.cloud;

import android.content.Context;

import com.analysys.AnalysysAgent;
import com.coloros.mcssdk.PushManager;
import com.fennevia.util.CrashHandler;
import com.google.gson.Gson;
import com.lornelia.base.communication.http.okhttp.OkHttpManager;
import com.lornelia.base.communication.websocket.WebSocketClientWrapper;
import com.lornelia.base.util.cache.CacheManager;
import com.lornelia.cloud.app.appstarter.AppStarterActivity;
import com.lornelia.cloud.app.push.OppoPushCallback;
import com.lornelia.cloud.components.DalongApplication;
import com.lornelia.cloud.components.image.FrescoImageLoader;
import com.lornelia.cloud.core.common.ActivityLifeCycleManager;
import com.lornelia.cloud.util.AppCache;
import com.lornelia.cloud.util.crash.CrashReportHelper;
import com.lornelia.cloud.util.image.GlideImageLoader;
import com.lornelia.cloud.websocket.CloudPcWebsocketHandleStub;
import com.lornelia.games.analysis.DLAnalysisAgent;
import com.lornelia.games.analysis.IDlAnalysisAgent;
import com.lornelia.gamestream.core.loader.DLImageLoader;
import com.lornelia.gamestream.core.utils.ToastUtil;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Collections;
import java.util.Map;

/**
 * The application: sets up the libraries, the caches and the shared components once, in the main
 * process (the push SDKs run processes of their own), and holds the app-wide switches.
 */
public class App extends DalongApplication {

    /** The app's id at QQ, for sign-in and the QQ wallet. */
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";
    private static final String OPPO_APP_KEY = "YOUR_OPPO_APP_KEY";
    private static final String OPPO_APP_SECRET = "YOUR_OPPO_APP_SECRET";

    /** QQ Connect; null outside the main process. */
    public static Tencent tencent;
    /** WeChat OpenSDK; null outside the main process. */
    public static IWXAPI wxApi;

    /** Sent as "trunk" with logins and server-room requests; empty means none. */
    private static String trunk = "";
    /** Sent as "versi_type" with the service-kinds query; empty means not sent. */
    private static String versiType = "";
    /** "1" opens payment pages, "2" shows a notice instead. */
    private static String payMode = "1";
    /** In-stream top-up: "1" web page, "2" RechargeActivity. */
    private static String chargeType = "1";
    /** Mine-tab top-up: "1" web page, "2" notice. */
    private static String rechargeShowType = "1";
    /** "1" shows the home pop-up ads. */
    private static String adSwitch = "1";

    /**
     * The cast holds only while this class is the application declared for the app.
     */
    public static App i() {
        return (App) getInstance();
    }

    public static Context getAppContext() {
        return getInstance().getApplicationContext();
    }

    public static String getTrunk() {
        return trunk;
    }

    public static String getVersiType() {
        return versiType;
    }

    public static String getPayMode() {
        return payMode;
    }

    public static String getChargeType() {
        return chargeType;
    }

    public static String getRechargeShowType() {
        return rechargeShowType;
    }

    public static String getAdSwitch() {
        return adSwitch;
    }

    /** The folder for the user's pictures, ending with a separator. */
    public static String getStoragePath() {
        // The trailing separator lets a file name be appended directly, e.g. getStoragePath() +
        // "a.jpg".
        return dir("storage").getAbsolutePath() + File.separator;
    }

    public static String getLogDir() {
        return dir("log").getAbsolutePath();
    }

    public static String getDownloadDir() {
        return dir("download").getAbsolutePath();
    }

    private static File dir(String name) {
        File dir = new File(getAppContext().getFilesDir(), name);
        // mkdirs also returns false when the folder already exists, so its result is ignored and
        // the path is returned either way.
        dir.mkdirs();
        return dir;
    }

    private boolean isMainProcess() {
        String process = getCurrentProcessName(this);
        // An empty process name counts as the main process, so setup is not skipped when the name
        // comes back empty.
        return process.isEmpty() || process.equals(getPackageName());
    }

    @Override
    protected void initLibraries() {
        // Every other process returns here, which is why tencent and wxApi stay null outside the
        // main process.
        if (!isMainProcess()) return;
        FrescoImageLoader.getInstance().init(this);
        DLImageLoader.getInstance().init(new GlideImageLoader());
        ToastUtil.getInstance().init(this);
        tencent = Tencent.createInstance(QQ_APP_ID, this);
        wxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
        // The WeChat SDK needs the app registered under this id before it can send requests.
        wxApi.registerApp(WX_APP_ID);
    }

    @Override
    protected void initSettings() {
        if (!isMainProcess()) return;
        // AppCache must be ready before anything reads it; GSCache uses the base cache.
        AppCache.initCache(this);
        // This order matters: AppCache first, then the base cache, before any component below
        // reads either.
        CacheManager.init(this);
    }

    @Override
    protected void initComponents() {
        if (!isMainProcess()) return;
        // OkHttp has to be set up first, because the websocket reuses its client on the next line.
        OkHttpManager.getInstance().init(this);
        WebSocketClientWrapper.getInstance().initOkhttpClient(OkHttpManager.getInstance().getOkHttpClient());
        WebSocketClientWrapper.getInstance().setWebSocketHandleStub(new CloudPcWebsocketHandleStub());
        // This is registered after the network layers, so the activities it tracks can use them
        // from their first callback.
        ActivityLifeCycleManager.getInstance().register(this);
        PushManager.getInstance().register(this, OPPO_APP_KEY, OPPO_APP_SECRET, new OppoPushCallback());
        // The analysis agent forwards its events to Umeng and Analysys through this bridge, so
        // callers of DLAnalysisAgent need neither SDK.
        DLAnalysisAgent.getInstance().init(new IDlAnalysisAgent() {
            @Override
            public void UMMobclickAgentOnEvent(Context context, String str) {
                MobclickAgent.onEvent(context, str);
            }

            @Override
            public void UMMobclickAgentOnResume(Context context) {
                MobclickAgent.onResume(context);
            }

            @Override
            public void UMMobclickAgentOnPause(Context context) {
                MobclickAgent.onPause(context);
            }

            @Override
            public void AnalysysTrack(Context context, String event) {
                AnalysysAgent.track(context, event);
            }

            @Override
            public void AnalysysTrack(Context context, String event, Map<String, Object> property) {
                AnalysysAgent.track(context, event, property);
            }
        });
        // A crash is stored for the home screen to upload on the next start, as the JSON
        // object of fields it sends, and the crash screen is shown.
        CrashHandler.getInstance().init(this, dir("crash").getAbsolutePath(), new CrashHandler.CrashCallback() {
            @Override
            public void onCrash(String path, String data) {
                // Stored as the JSON object {"content": data}, which replaces any crash that was
                // not yet uploaded.
                AppCache.saveError(new Gson().toJson(Collections.singletonMap("content", data)));
                // The crash screen is given the time of the crash and a way back to the starter
                // activity.
                CrashReportHelper.showErrorActivity(App.this, AppStarterActivity.class,
                        new CrashReportHelper.CrashInfo(System.currentTimeMillis(), data));
            }
        });
    }
}

package com.lornelia.cloud.app.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lornelia.base.components.AppInfo;
import com.lornelia.cloud.mode.ApiFactory;
import com.lornelia.cloud.util.AppCache;
import com.lornelia.cloud.util.UserUtil;
import com.lornelia.dlbaselib.util.CryptoUtil;
import com.lornelia.dlbaselib.util.ParamSigner;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.server.StandInServer;

/** Settings (J23): the smart-route switch goes through the server before the local switch changes. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivity_PresenterTest {

    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void smartRouteIsSwitchedOffOnlyWhenTheServerAccepts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppInfo.obtainAppInfo(app);
        AppCache.initCache(app);
        Map<String, String> login = new HashMap<>();
        login.put("uname", "13800000010");
        login.put("upasswd", CryptoUtil.encodePassword("secret"));
        login.put("auth", CryptoUtil.getAuth(ParamSigner.buildSignData(login)));
        assertTrue(ApiFactory.getApi().login(login).execute().body().isSuccess());
        final List<String> calls = new ArrayList<>();
        SettingContract.SettingView view = (SettingContract.SettingView) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{SettingContract.SettingView.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("getContext")) return app;
                    calls.add(method.getName() + (args == null ? "" : ":" + args[0]));
                    return null;
                });
        SettingActivity_Presenter presenter = new SettingActivity_Presenter(view);

        presenter.setUserPhone("13800000099");
        presenter.setAutoSelect(false);
        awaitCall(calls, "showSnackbar:Not logged in");
        assertTrue(UserUtil.isAutoSelect());

        presenter.setUserPhone("13800000010");
        presenter.setAutoSelect(false);
        awaitCall(calls, "refreshSelection:true");
        assertFalse(UserUtil.isAutoSelect());
        assertEquals(2, server.requestsTo("api/index.php/user/set_speed_mode").size());
    }

    private static void awaitCall(List<String> calls, String call) throws InterruptedException {
        for (int i = 0; i < 100 && !calls.contains(call); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(calls + " has no " + call, calls.contains(call));
    }
}

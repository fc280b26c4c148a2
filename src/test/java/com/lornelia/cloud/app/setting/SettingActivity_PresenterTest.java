/*
 * Drives the settings presenter and screen against the server inherited from TestHelper. The first
 * test logs a member in and gives the presenter a view that is a dynamic proxy recording each
 * call. It then checks that turning smart route off changes the local switch only when the request
 * is made for the logged-in phone. The second test leaves a loopback address and an open local
 * port behind, as a connection would. It then taps the network-check row and waits for the upload
 * the check posts.
 */
package com.lornelia.cloud.app.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lornelia.base.components.AppInfo;
import com.lornelia.base.db.SPController;
import com.lornelia.cloud.R;
import com.lornelia.cloud.TestHelper;
import com.lornelia.cloud.mode.ApiFactory;
import com.lornelia.cloud.util.AppCache;
import com.lornelia.cloud.util.UserUtil;
import com.lornelia.dlbaselib.util.CryptoUtil;
import com.lornelia.dlbaselib.util.ParamSigner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Settings: the smart-route switch goes through the server before the local switch changes;
 * the network check runs in full and uploads its result.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivity_PresenterTest extends TestHelper {

    @Test
    public void smartRouteIsSwitchedOffOnlyWhenTheServerAccepts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppInfo.obtainAppInfo(app);
        AppCache.initCache(app);
        Map<String, String> login = new HashMap<>();
        login.put("uname", "13800000010");
        login.put("upasswd", CryptoUtil.encodePassword("secret"));
        // The signature is built over the map while it holds only uname and upasswd, and auth is
        // added after it.
        login.put("auth", CryptoUtil.getAuth(ParamSigner.buildSignData(login)));
        assertTrue(ApiFactory.getApi().login(login).execute().body().isSuccess());
        final List<String> calls = new ArrayList<>();
        // getContext is answered with the application. Every other call is recorded as its name,
        // plus a colon and its first argument when it has one, and returns null, so
        // showSnackbar("Not logged in") becomes "showSnackbar:Not logged in".
        SettingContract.SettingView view = (SettingContract.SettingView) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{SettingContract.SettingView.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("getContext")) return app;
                    calls.add(method.getName() + (args == null ? "" : ":" + args[0]));
                    return null;
                });
        SettingActivity_Presenter presenter = new SettingActivity_Presenter(view);

        // This phone is not the one logged in, so the request is refused with "Not logged in" and
        // the local switch stays on.
        presenter.setUserPhone("13800000099");
        presenter.setAutoSelect(false);
        await(() -> calls.contains("showSnackbar:Not logged in"));
        assertTrue(UserUtil.isAutoSelect());

        // With the logged-in phone the same request succeeds: the view is told
        // refreshSelection(true) and the switch goes off. Both attempts reached the server, hence
        // two set_speed_mode requests.
        presenter.setUserPhone("13800000010");
        presenter.setAutoSelect(false);
        await(() -> calls.contains("refreshSelection:true"));
        assertFalse(UserUtil.isAutoSelect());
        assertEquals(2, server.requestsTo("api/index.php/user/set_speed_mode").size());
    }

    @Test
    public void theNetworkCheckAfterAConnectionUploadsTheFullRun() throws Exception {
        // What a connection leaves behind: the server's address and the stream's control port.
        AppInfo.obtainAppInfo(RuntimeEnvironment.getApplication());
        AppCache.initCache(RuntimeEnvironment.getApplication());
        AppCache.saveString("key_sampling_service_ip", "127.0.0.1");
        // Port 0 lets the system pick a free port on loopback. The socket stays open until the try
        // block ends, so the port saved below has a listener for the whole check.
        try (ServerSocket stream = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            SPController.getInstance().setIntValue("key_default_input_port", stream.getLocalPort());
            SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
            sleep(600); // ClickThrottle drops a tap within half a second of the last, on any screen
            settings.findViewById(R.id.settingAct_samplingNetwork).performClick();
            String path = "api/v1/dlclient/network_testing";
            // Polls at most 1200 times at 50 ms, about a minute, idling the main looper on each
            // pass so that work the check posts to the main thread can run.
            for (int i = 0; i < 1200 && server.requestsTo(path).isEmpty(); i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            // get(0) throws if no upload arrived within the minute.
            Map<String, String> upload = server.requestsTo(path).get(0);
            assertEquals("2", upload.get("type"));
            assertEquals("127.0.0.1", upload.get("serIp"));
            assertTrue(upload.get("routeToServer"), upload.get("routeToServer").contains("Domain: 127.0.0.1"));
            assertFalse(upload.get("delayToServer").isEmpty());
        }
    }
}

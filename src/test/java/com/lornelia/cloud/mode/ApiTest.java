package com.lornelia.cloud.mode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lornelia.cloud.bean.BaseEncryptData;
import com.lornelia.cloud.bean.LoginBean;
import com.lornelia.cloud.bean.MessageBean;
import com.lornelia.cloud.bean.UserSettingData;
import com.lornelia.dlbaselib.util.CryptoUtil;
import com.lornelia.dlbaselib.util.ParamSigner;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import standin.server.StandInServer;

/**
 * The app's main and swl APIs (ApiFactory) against the stand-in server, reached at the app's own
 * hosts through the test JVM's hosts file.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiTest {

    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Name, value pairs signed the way the app signs them: "auth" is the digest of the rest. */
    private static Map<String, String> signed(String... pairs) {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            params.put(pairs[i], pairs[i + 1]);
        }
        params.put("auth", CryptoUtil.getAuth(ParamSigner.buildSignData(params)));
        return params;
    }

    @Test
    public void aLoginMakesTheAccountThatLaterCallsFind() throws IOException {
        Api api = ApiFactory.getApi();
        String password = CryptoUtil.encodePassword("secret1");

        ApiResponse<LoginBean> login = api.login(signed("uname", "13800000001", "upasswd", password,
                "mark", "1", "platform", "0")).execute().body();
        assertTrue(login.isSuccess());
        assertEquals("13800000001", login.getData().getUname());
        assertFalse(login.getData().getToken().isEmpty());

        ApiResponse<UserSettingData> settings = api.getAutoSelectIdcMode(signed("uname", "13800000001")).execute().body();
        assertTrue(settings.isSuccess());
        assertEquals(0, settings.getData().getSpeed_mode());
        // The encrypted reply decrypts with the app's secret: no machine is held yet.
        BaseEncryptData state = api.getServiceState(signed("uname", "13800000001", "productcode", "PRODUCT119"))
                .execute().body();
        assertTrue(CryptoUtil.decrypt(state.getData(), "officalNetworkSecret").contains("\"status\":0"));
        // The swl host on port 9092 knows the new account's message centre.
        MessageBean messages = ApiFactory.getSwlApi()
                .messageCenter(signed("uname", "13800000001", "platform", "1")).execute().body();
        assertTrue(messages.isSuccess());

        ApiResponse<LoginBean> otherPassword = api.login(signed("uname", "13800000001",
                "upasswd", CryptoUtil.encodePassword("secret2"))).execute().body();
        assertFalse(otherPassword.isSuccess());
    }

    @Test
    public void aChangedSignatureOrAnUnknownAccountFails() throws IOException {
        Api api = ApiFactory.getApi();
        Map<String, String> params = signed("uname", "13800000002", "upasswd", CryptoUtil.encodePassword("a"));
        params.put("upasswd", CryptoUtil.encodePassword("b"));

        ApiResponse<LoginBean> login = api.login(params).execute().body();
        assertFalse(login.isSuccess());
        assertEquals(10002, login.getStatus());
        assertNull(login.getData());

        ApiResponse<UserSettingData> settings = api.getAutoSelectIdcMode(signed("uname", "13800000002")).execute().body();
        assertFalse(settings.isSuccess());
        assertEquals(10003, settings.getStatus());
    }
}

package com.lornelia.cloud.mode;

import static com.lornelia.cloud.TestHelper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.webkit.CookieManager;

import com.lornelia.cloud.bean.UserInfo;
import com.lornelia.cloud.data.io.user.DLUserManager;
import com.lornelia.cloud.util.AppCache;
import com.lornelia.cloud.util.SpUtils;
import com.lornelia.cloud.util.UserUtil;
import com.lornelia.dlbaselib.util.CryptoUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import standin.server.StandInServer;

/**
 * The password login as the password-login presenter runs it: LoginMode.login2 with the
 * encrypted password, through login_app, client_login, login_business, userdetail and
 * user_speed_mode on the stand-in server. The server's signature check is not reachable here:
 * the app signs every request it builds, so no app path sends a wrong "auth".
 */
@RunWith(RobolectricTestRunner.class)
public class LoginModeTest {

    private static final String USER = "13800000011";

    private StandInServer server;
    private Application app;

    @Before
    public void setUp() throws IOException {
        server = StandInServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aPasswordLoginMakesAMemberWithItsDetailsAndAWrongPasswordFails() throws Exception {
        // The password is encrypted as the presenter sends it. The same value is reused below for
        // the second account.
        String password = CryptoUtil.encrypt("secret1");
        String[] result = login(USER, password);
        // Codes are compared as strings because the callback stores them that way.
        assertEquals(String.valueOf(LoginMode.LoginCallback.CODE_SUCCESS), result[0]);
        assertEquals("member", UserUtil.getUserType());
        assertEquals(USER, SpUtils.get(app, "UserPhoneNum", ""));
        // A successful login stores a non-empty login token.
        assertFalse(((String) SpUtils.get(app, "check_login_token_key", "")).isEmpty());
        assertEquals(USER, DLUserManager.getUserInfo().getUserName());
        UserInfo info = AppCache.loadUserInfo();
        assertNotNull(info);
        assertEquals(USER, info.getUname());
        // The business login and the line setting were asked for with the same account.
        waitFor("api/apk/login_business.php");
        waitFor("api/index.php/user/user_speed_mode");

        // A wrong password fails, and the server's message is passed to the callback.
        result = login(USER, CryptoUtil.encrypt("secret2"));
        assertEquals(String.valueOf(LoginMode.LoginCallback.CODE_FAILURE), result[0]);
        assertEquals("Wrong account or password", result[1]);

        // Another account's login clears the first one's data but keeps its own web login cookie.
        assertEquals(String.valueOf(LoginMode.LoginCallback.CODE_SUCCESS), login("13800000012", password)[0]);
        // The other account's web login cookie must be present for the web host after the first
        // account's data is cleared.
        assertTrue(CookieManager.getInstance().getCookie(ApiFactory.getYunUrl()).contains("lCoH_2132_auth="));
    }

    @Test
    public void aNetworkErrorFailsTheLogin() throws Exception {
        // With the server stopped, the connection is refused.
        server.stop();
        String[] result = login(USER, CryptoUtil.encrypt("secret1"));
        assertEquals(String.valueOf(LoginMode.LoginCallback.CODE_FAILURE), result[0]);
        // A refused connection reads as the app's network-error message.
        assertEquals(app.getString(com.lornelia.gamestream.core.R.string.dl_exception_msg_net_error), result[1]);
    }

    /** Runs login2 and waits for its callback: the code and the message. */
    private String[] login(String user, String password) throws Exception {
        final String[] result = new String[2];
        LoginMode.login2(app, user, password, new LoginMode.LoginCallback() {
            @Override
            public void onResult(int code, String msg) {
                // The message is stored before the code, because await polls only the code. Once
                // the code is set, the message is already there.
                result[1] = msg;
                result[0] = String.valueOf(code);
            }
        });
        await(() -> result[0] != null);
        return result;
    }

    private void waitFor(String path) throws Exception {
        await(() -> !server.requestsTo(path).isEmpty());
        // Only the first request to each path is checked for the account name.
        assertTrue(path, USER.equals(server.requestsTo(path).get(0).get("uname")));
    }
}

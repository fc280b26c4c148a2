package com.lornelia.cloud.app.quicklogin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.lornelia.cloud.R;
import com.lornelia.cloud.TestHelper;
import com.lornelia.cloud.app.home.HomePageActivity;
import com.lornelia.cloud.mode.LoginMode;
import com.lornelia.cloud.wxapi.WXEntryActivity;
import com.lornelia.cloud.wxapi.WxLoginManager;
import com.lornelia.dlbaselib.util.CryptoUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The login screen's other ways in: a forgotten password reset by SMS code, after which the app
 * logs in with the new one, and QQ / WeChat login, which on a phone without those apps ends
 * in the hint to install them, while WeChat's answer leads a new user to bind a number and logs a
 * bound one in.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickLoginActivityTest extends TestHelper {

    private static final String USER = "13800000006";

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aForgottenPasswordIsResetByCodeAndTheNewOneLogsIn() throws Exception {
        // The user exists with the old password before the reset.
        logIn(USER, "old-secret");

        final Activity screen = start();
        // The password login link sits among the other ways in, inside the code page.
        screen.findViewById(R.id.quick_login_verification_code).findViewById(R.id.ll_password_login).performClick();
        // Pages are swapped in as fragments after the tap, so each view is waited for and not
        // looked up at once.
        await(() -> screen.findViewById(R.id.tv_forget_password) != null, 50);
        screen.findViewById(R.id.tv_forget_password).performClick();
        await(() -> screen.findViewById(R.id.et_frag_verification_code_input_phone_number) != null, 50);
        ((EditText) screen.findViewById(R.id.et_frag_verification_code_input_phone_number)).setText(USER);
        screen.findViewById(R.id.tv_frag_verification_code_send_verification_code).performClick();
        // The reset page asks for the SMS code by itself.
        await(() -> server.smsCode(USER) != null && screen.findViewById(R.id.tv_fragment_reset_finish) != null, 50);

        ((EditText) screen.findViewById(R.id.et_fragment_reset_password_verification)).setText(server.smsCode(USER));
        ((EditText) screen.findViewById(R.id.et_fragment_reset_password)).setText("new-secret");
        screen.findViewById(R.id.tv_fragment_reset_finish).performClick();
        // An array, so the lambda can keep the intent it finds.
        final Intent[] home = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so it is kept on the very call
        // that finds it.
        await(() -> (home[0] = shadowOf(screen).getNextStartedActivity()) != null, 50);
        assertEquals(HomePageActivity.class.getName(), home[0].getComponent().getClassName());

        final int[] login = {0};
        // The old password must now fail, which shows the server itself took the new one.
        LoginMode.login2(app, USER, CryptoUtil.encrypt("old-secret"), (code, msg) -> login[0] = code);
        await(() -> login[0] == LoginMode.LoginCallback.CODE_FAILURE, 50);
    }

    @Test
    public void qqAndWeChatLoginAskToInstallTheApps() throws Exception {
        final Activity screen = start();
        final View options = screen.findViewById(R.id.quick_login_verification_code);

        // No QQ is installed on the test phone, so the tap ends in the install hint.
        options.findViewById(R.id.ll_qq_login).performClick();
        await(() -> visibleTexts(screen.getWindow().getDecorView())
                .contains(screen.getString(R.string.tip_install_qq_login)), 50);
        // Likewise without WeChat, its button ends in its own install hint.
        options.findViewById(R.id.ll_wechat_login).performClick();
        await(() -> visibleTexts(screen.getWindow().getDecorView())
                .contains(screen.getString(R.string.install_wechat_login)), 50);
    }

    @Test
    public void aNewWeChatUserBindsANumberAndIsLoggedInAtOnceNextTime() throws Exception {
        final String phone = "13800000007";
        final Activity screen = start();
        // The same code is used both times, so the second login finds the number bound in the
        // first.
        logInThroughWeChat(screen, "wx7");
        await(() -> screen.findViewById(R.id.et_frag_input_bind_phone) != null, 50);
        ((EditText) screen.findViewById(R.id.et_frag_input_bind_phone)).setText(phone);
        screen.findViewById(R.id.tv_frag_input_bind_phone_send_verification_code).performClick();
        // The code page opens once the server has sent the code.
        await(() -> server.smsCode(phone) != null && screen.findViewById(R.id.et_input_real) != null, 50);
        // The code view takes each digit as a separate keypress.
        for (char c : server.smsCode(phone).toCharArray()) {
            ((EditText) screen.findViewById(R.id.et_input_real)).append(String.valueOf(c));
        }
        screen.findViewById(R.id.tv_frag_verification_code_finish).performClick();
        awaitHome(screen);

        // A fresh login screen: the bound WeChat user goes straight home, with no bind page.
        final Activity again = start();
        logInThroughWeChat(again, "wx7");
        awaitHome(again);
    }

    /** WeChat's login answer to the screen that asked, as the WeChat button does when WeChat is on the phone. */
    private void logInThroughWeChat(Activity screen, String code) {
        // The WeChat button sets this callback before handing over to WeChat; here it is set by
        // hand.
        WxLoginManager.getInstance().setCallback((QuickLoginActivity) screen);
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        // WXEntryActivity gets the answer as WeChat would deliver it, and hands it to the
        // callback.
        Robolectric.buildActivity(WXEntryActivity.class, answerFromWeChat(resp, WXEntryActivity.class)).setup();
    }

    private static void awaitHome(Activity screen) throws Exception {
        final Intent[] home = new Intent[1];
        await(() -> (home[0] = shadowOf(screen).getNextStartedActivity()) != null, 50);
        assertEquals(HomePageActivity.class.getName(), home[0].getComponent().getClassName());
    }

    /** The login screen as the app opens it: the code login page, with the other ways below. */
    private static Activity start() {
        Activity screen = Robolectric.buildActivity(QuickLoginActivity.class).setup().get();
        // Runs the work the screen posted, so the code page and its options exist before lookups.
        ShadowLooper.idleMainLooper();
        return screen;
    }
}

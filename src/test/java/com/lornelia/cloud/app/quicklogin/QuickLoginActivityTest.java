package com.lornelia.cloud.app.quicklogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lornelia.cloud.R;
import com.lornelia.cloud.app.home.HomePageActivity;
import com.lornelia.cloud.mode.LoginMode;
import com.lornelia.cloud.wxapi.WXEntryActivity;
import com.lornelia.cloud.wxapi.WxLoginManager;
import com.lornelia.dlbaselib.util.CryptoUtil;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import standin.server.StandInServer;

/**
 * The login screen's other ways in: a forgotten password reset by SMS code, after which the app
 * logs in with the new one (J6), and QQ / WeChat login, which on a phone without those apps ends
 * in the hint to install them, while WeChat's answer leads a new user to bind a number and logs a
 * bound one in (J7).
 */
@RunWith(RobolectricTestRunner.class)
public class QuickLoginActivityTest {

    private static final String USER = "13800000006";

    private StandInServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    /** Started for each test: one started before the class does not answer HTTPS (WeChat's host). */
    @Before
    public void startServer() throws IOException {
        server = StandInServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void aForgottenPasswordIsResetByCodeAndTheNewOneLogsIn() throws Exception {
        final int[] login = {0};
        LoginMode.login2(app, USER, CryptoUtil.encrypt("old-secret"), (code, msg) -> login[0] = code);
        await(() -> login[0] == LoginMode.LoginCallback.CODE_SUCCESS);

        final Activity screen = start();
        screen.findViewById(R.id.quick_login_verification_code).findViewById(R.id.ll_password_login).performClick();
        await(() -> screen.findViewById(R.id.tv_forget_password) != null);
        screen.findViewById(R.id.tv_forget_password).performClick();
        await(() -> screen.findViewById(R.id.et_frag_verification_code_input_phone_number) != null);
        ((EditText) screen.findViewById(R.id.et_frag_verification_code_input_phone_number)).setText(USER);
        screen.findViewById(R.id.tv_frag_verification_code_send_verification_code).performClick();
        // The reset page asks for the SMS code by itself.
        await(() -> server.smsCode(USER) != null && screen.findViewById(R.id.tv_fragment_reset_finish) != null);

        ((EditText) screen.findViewById(R.id.et_fragment_reset_password_verification)).setText(server.smsCode(USER));
        ((EditText) screen.findViewById(R.id.et_fragment_reset_password)).setText("new-secret");
        screen.findViewById(R.id.tv_fragment_reset_finish).performClick();
        final Intent[] home = new Intent[1];
        await(() -> (home[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals(HomePageActivity.class.getName(), home[0].getComponent().getClassName());

        login[0] = 0;
        LoginMode.login2(app, USER, CryptoUtil.encrypt("old-secret"), (code, msg) -> login[0] = code);
        await(() -> login[0] == LoginMode.LoginCallback.CODE_FAILURE);
    }

    @Test
    public void qqAndWeChatLoginAskToInstallTheApps() throws Exception {
        final Activity screen = start();
        final View options = screen.findViewById(R.id.quick_login_verification_code);

        options.findViewById(R.id.ll_qq_login).performClick();
        await(() -> texts(screen.getWindow().getDecorView()).contains(screen.getString(R.string.tip_install_qq_login)));
        options.findViewById(R.id.ll_wechat_login).performClick();
        await(() -> texts(screen.getWindow().getDecorView()).contains(screen.getString(R.string.install_wechat_login)));
    }

    @Test
    public void aNewWeChatUserBindsANumberAndIsLoggedInAtOnceNextTime() throws Exception {
        final String phone = "13800000007";
        final Activity screen = start();
        answerFromWeChat(screen, "wx7");
        await(() -> screen.findViewById(R.id.et_frag_input_bind_phone) != null);
        ((EditText) screen.findViewById(R.id.et_frag_input_bind_phone)).setText(phone);
        screen.findViewById(R.id.tv_frag_input_bind_phone_send_verification_code).performClick();
        await(() -> server.smsCode(phone) != null && screen.findViewById(R.id.et_input_real) != null);
        for (char c : server.smsCode(phone).toCharArray()) {
            ((EditText) screen.findViewById(R.id.et_input_real)).append(String.valueOf(c));
        }
        screen.findViewById(R.id.tv_frag_verification_code_finish).performClick();
        awaitHome(screen);

        final Activity again = start();
        answerFromWeChat(again, "wx7");
        awaitHome(again);
    }

    /**
     * WeChat's login answer as WeChat sends it (the OpenSDK's message to WXEntryActivity) to the
     * screen that asked, as the WeChat button does when WeChat is on the phone.
     */
    private void answerFromWeChat(Activity screen, String code) {
        WxLoginManager.getInstance().setCallback((QuickLoginActivity) screen);
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.launchMode = 0;
        args.bundle = bundle;
        MMessageActV2.send(app, args);
        Robolectric.buildActivity(WXEntryActivity.class, shadowOf(app).getNextStartedActivity()).setup();
    }

    private static void awaitHome(Activity screen) throws Exception {
        final Intent[] home = new Intent[1];
        await(() -> (home[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals(HomePageActivity.class.getName(), home[0].getComponent().getClassName());
    }

    /** The login screen as the app opens it: the code login page, with the other ways below. */
    private static Activity start() {
        Activity screen = Robolectric.buildActivity(QuickLoginActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return screen;
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        fail("timed out");
    }
}

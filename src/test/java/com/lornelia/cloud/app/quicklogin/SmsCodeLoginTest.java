package com.lornelia.cloud.app.quicklogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.lornelia.cloud.R;
import com.lornelia.cloud.app.home.HomePageActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;

import standin.server.StandInServer;

/** SMS-code login (issue 9 item 3): the code the server sends fills the code page, which logs in. */
@RunWith(RobolectricTestRunner.class)
public class SmsCodeLoginTest {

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
    public void theSentCodeLogsInAndOpensTheHomePage() {
        // A visitor's tap on a Mine tile opens the login this way.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        QuickLoginActivity.start(from, QuickLoginActivity.LOGIN_TYPE_CODE);
        Intent intent = shadowOf(from).getNextStartedActivity();
        QuickLoginActivity login = Robolectric.buildActivity(QuickLoginActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        String phone = "13800000031";
        ((EditText) login.findViewById(R.id.et_frag_verification_code_input_phone_number)).setText(phone);
        login.findViewById(R.id.tv_frag_verification_code_send_verification_code).performClick();
        for (int i = 0; i < 100 && server.smsCode(phone) == null; i++) {
            idle();
        }
        assertNotNull("no code sent", server.smsCode(phone));

        EditText code = login.findViewById(R.id.et_input_real);
        // The code view takes the typing one key at a time.
        for (char c : server.smsCode(phone).toCharArray()) {
            code.append(String.valueOf(c));
        }
        login.findViewById(R.id.tv_frag_verification_code_finish).performClick();
        Intent home = null;
        for (int i = 0; i < 100 && home == null; i++) {
            idle();
            home = shadowOf(login).getNextStartedActivity();
        }
        assertNotNull("not logged in", home);
        assertEquals(HomePageActivity.class.getName(), home.getComponent().getClassName());
    }

    private static void idle() {
        ShadowLooper.idleMainLooper();
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}

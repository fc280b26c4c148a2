/*
 * Runs a code login from start to finish. A bare activity opens QuickLoginActivity with the code
 * login type, and the intent it starts is replayed into a real login screen. The number is typed
 * and a code requested, then the code the server holds for that number is typed in before the
 * finish tap, which must start HomePageActivity.
 */
package com.lornelia.cloud.app.quicklogin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.lornelia.cloud.R;
import com.lornelia.cloud.TestHelper;
import com.lornelia.cloud.app.home.HomePageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** SMS-code login: the code the server sends fills the code page, which logs in. */
@RunWith(RobolectricTestRunner.class)
public class SmsCodeLoginTest extends TestHelper {

    @Test
    public void theSentCodeLogsInAndOpensTheHomePage() throws Exception {
        // A visitor's tap on a Mine tile opens the login this way.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        QuickLoginActivity.start(from, QuickLoginActivity.LOGIN_TYPE_CODE);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Building from the captured intent keeps the LOGIN_TYPE_CODE extra, so the screen opens
        // on the code page whose views are looked up below.
        QuickLoginActivity login = Robolectric.buildActivity(QuickLoginActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        String phone = "13800000031";
        ((EditText) login.findViewById(R.id.et_frag_verification_code_input_phone_number)).setText(phone);
        login.findViewById(R.id.tv_frag_verification_code_send_verification_code).performClick();
        // The code is only readable once the send request has reached the server, so the test
        // polls for it.
        await(() -> server.smsCode(phone) != null);

        EditText code = login.findViewById(R.id.et_input_real);
        // The code view takes the typing one key at a time.
        for (char c : server.smsCode(phone).toCharArray()) {
            code.append(String.valueOf(c));
        }
        login.findViewById(R.id.tv_frag_verification_code_finish).performClick();
        final Intent[] home = new Intent[1];
        // The assignment inside the lambda keeps the started intent, because
        // getNextStartedActivity removes it from the queue and cannot be asked for twice.
        await(() -> (home[0] = shadowOf(login).getNextStartedActivity()) != null);
        assertEquals(HomePageActivity.class.getName(), home[0].getComponent().getClassName());
    }
}

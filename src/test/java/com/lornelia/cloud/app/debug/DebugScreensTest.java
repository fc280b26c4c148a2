package com.lornelia.cloud.app.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lornelia.base.db.SPController;
import com.lornelia.cloud.R;
import com.lornelia.cloud.TestHelper;
import com.lornelia.cloud.app.about.AboutUsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The debug screens: activation by a server-checked code and the fixed stream IP, which
 * About's diagnostics panel opens as its clinic item.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugScreensTest extends TestHelper {

    @Test
    public void onlyACodeTheServerKnowsTurnsOnDebugLogging() throws Exception {
        server.addActivationCode("open-sesame");
        Activity activity = Robolectric.buildActivity(OpenDebugActivity.class).setup().get();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        EditText code = activity.findViewById(R.id.et_activation_code);

        code.setText("wrong-code");
        activity.findViewById(R.id.btn_open_debug).performClick();
        String path = "api/index.php/insideFun/app_auth_check";
        await(() -> !server.requestsTo(path).isEmpty());
        assertEquals(1, server.requestsTo(path).size());
        // The answer reaches the screen on the main looper.
        for (int i = 0; i < 10; i++) {
            sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertFalse(prefs.getBoolean("key_log_debug", false));
        assertFalse(activity.isFinishing());

        code.setText("open-sesame");
        activity.findViewById(R.id.btn_open_debug).performClick();
        await(activity::isFinishing);
        assertTrue(prefs.getBoolean("key_log_debug", false));
    }

    @Test
    public void theSwitchIsStoredAtOnceAndOnlyAValidAddressIsSaved() throws Exception {
        // About's diagnostics panel (five taps on the logo) shows the channel and opens the clinic.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        AboutUsActivity.setupContent(from);
        Activity about = Robolectric.buildActivity(AboutUsActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        for (int i = 0; i < 5; i++) {
            about.findViewById(R.id.iv_open_debug_mode).performClick();
        }
        assertNotEquals("", ((TextView) about.findViewById(R.id.tv_debug_channel)).getText().toString());
        sleep(600);
        about.findViewById(R.id.tv_cloud_computer_samll_clinic).performClick();
        Intent clinic = shadowOf(about).getNextStartedActivity();
        assertEquals(UseFixedIpActivity.class.getName(), clinic.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(UseFixedIpActivity.class, clinic).setup().get();
        SPController prefs = SPController.getInstance();

        activity.findViewById(R.id.sb_use_fixed_ip).performClick();
        assertTrue(prefs.getBooleanValue(UseFixedIpActivity.KEY_USE_FIXED_IP, false));

        EditText address = activity.findViewById(R.id.et_use_fixed_ip);
        address.setText("300.1.1");
        activity.findViewById(R.id.btn_use_fixed_ip).performClick();
        assertEquals(activity.getString(R.string.dl_addpc_unknown_host), ShadowToast.getTextOfLatestToast());
        assertEquals("", prefs.getString(UseFixedIpActivity.KEY_FIXED_IP, ""));
        assertFalse(activity.isFinishing());

        address.setText("127.0.0.2");
        activity.findViewById(R.id.btn_use_fixed_ip).performClick();
        assertEquals("127.0.0.2", prefs.getString(UseFixedIpActivity.KEY_FIXED_IP, ""));
        assertTrue(activity.isFinishing());
    }
}

package com.lornelia.cloud.app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lornelia.cloud.R;
import com.lornelia.cloud.TestHelper;
import com.lornelia.cloud.app.appstarter.AppStarterActivity;
import com.lornelia.cloud.util.SpUtils;
import com.lornelia.cloud.util.UserUtil;
import com.lornelia.dlbaselib.util.CryptoUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Session restore: a member who starts the app again is logged in silently with the stored
 * number and password; when that login fails, the app falls back to visitor and says so.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionRestoreTest extends TestHelper {

    private static final String MEMBER = "13800000095";
    private static final String LOGIN = "api/index.php/user/login_app";
    /** Asked by the home page once a renewed login has ended and stored the login. */
    private static final String SWITCHES = "api/apk/clientControl.php";

    @Before
    public void aMemberHasLoggedIn() throws Exception {
        logIn(MEMBER, "secret");
        assertEquals("member", UserUtil.getUserType());
    }

    @Test
    public void theStoredLoginIsRenewedAtStartAndAFailedOneFallsBackToVisitor() throws Exception {
        // Counted before the start, so the wait below ends on the request this start causes and
        // not on an earlier one.
        int switches = server.requestsTo(SWITCHES).size();
        startFromLauncher();
        // The home page asks for the switches only after the renewed login has ended, so once the
        // count grows the renewal is over.
        await(() -> server.requestsTo(SWITCHES).size() > switches);
        // Two logins: the one made in setup and the silent renewal by this start.
        assertEquals(2, server.requestsTo(LOGIN).size());
        assertEquals("member", UserUtil.getUserType());

        // The password was changed elsewhere: the stored one no longer logs in.
        SpUtils.put(RuntimeEnvironment.getApplication(), "UserPsw", CryptoUtil.encrypt("changed"));
        // This start renews with the changed password, which the server refuses.
        startFromLauncher();
        await(() -> "visitor".equals(UserUtil.getUserType()));
        List<String> said = new ArrayList<>();
        // Every dialog shown so far is read; one without the one-button content view counts as
        // empty text.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView content = (TextView) dialog.findViewById(R.id.dialog_onebtn_content);
            said.add(content == null ? "" : content.getText().toString());
        }
        // The message lists everything said, so a failure shows which texts were shown instead.
        assertTrue(said.toString(), said.contains(RuntimeEnvironment.getApplication().getString(R.string.autoLogin_failed)));
    }

    /** The launcher's start: the first-run guide, later the splash's skip, hands a member to the home page. */
    private static void startFromLauncher() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), AppStarterActivity.class);
        // setup() takes the starter through create, start and resume, as the launcher would.
        Activity starter = Robolectric.buildActivity(AppStarterActivity.class, launcher).setup().get();
        View guide = starter.findViewById(R.id.tv_first_enter_novice);
        (guide != null ? guide : starter.findViewById(R.id.tv_starter)).performClick();
        // Robolectric records the started home page here instead of opening it, so it is built by
        // hand below.
        Intent home = shadowOf(starter).getNextStartedActivity();
        assertEquals(HomePageActivity.class.getName(), home.getComponent().getClassName());
        Robolectric.buildActivity(HomePageActivity.class, home).setup();
    }
}

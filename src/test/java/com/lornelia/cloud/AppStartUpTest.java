/*
 * Walks the app from its launcher entry through AppStarterActivity and QuickLoginActivity to
 * HomePageActivity, against a StandInServer started for each test, and checks a password login and
 * the path of a crash report. Each screen is built from the Intent the previous one started, read
 * from Robolectric's shadow, so the tests follow the app's own navigation. Background requests
 * make the tests wait: helpers from TestHelper poll until the next activity, a text or a cleared
 * crash record appears.
 */
package com.lornelia.cloud;

import static com.lornelia.cloud.TestHelper.await;
import static com.lornelia.cloud.TestHelper.sleep;
import static com.lornelia.cloud.TestHelper.visibleTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;

import com.lornelia.cloud.app.appstarter.AppStarterActivity;
import com.lornelia.cloud.app.home.HomePageActivity;
import com.lornelia.cloud.app.quicklogin.QuickLoginActivity;
import com.lornelia.cloud.util.AppCache;
import com.lornelia.cloud.util.crash.DefaultErrorActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import standin.server.StandInServer;

/**
 * What App sets up at start, seen through the app's own start from the launcher with the
 * stand-in server: the member's home page and the upload of a stored crash.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartUpTest {

    /**
     * Used both as the phone-number input for the login and as text expected on the home page.
     */
    private static final String MEMBER = "13800000081";

    private StandInServer server;

    @Before
    public void setUp() throws IOException {
        // A new server for each test, stopped in tearDown, so requests recorded in one test are
        // not seen in the other.
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aPasswordLoginEndsOnTheMembersHomePage() throws Exception {
        Activity login = loginScreen();
        login.findViewById(R.id.ll_password_login).performClick();
        // Runs the click's posted work so the password form is in place before its fields are
        // filled.
        ShadowLooper.idleMainLooper();
        ((EditText) login.findViewById(R.id.et_input_phone_number)).setText(MEMBER);
        ((EditText) login.findViewById(R.id.et_input_password)).setText("secret1");
        login.findViewById(R.id.tv_fragment_password_login).performClick();
        Intent next = waitForNext(login);
        assertEquals(HomePageActivity.class.getName(), next.getComponent().getClassName());

        Activity home = Robolectric.buildActivity(HomePageActivity.class, next).setup().visible().get();
        // Forty rounds of idling and 50 ms sleeps give background loads about two seconds to
        // finish and post their results before texts are read.
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            sleep(50);
        }
        List<String> texts = visibleTexts(home.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains(MEMBER));
    }

    @Test
    public void aCrashStoredByAppIsUploadedByTheHomePageThenCleared() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Calls the default handler directly, without ending the test thread; it stores the error
        // and starts DefaultErrorActivity.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
                new IllegalStateException("crash for the report"));
        assertEquals(DefaultErrorActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(AppCache.loadError(), AppCache.loadError().contains("crash for the report"));

        Activity login = loginScreen();
        // Browsing without logging in still reaches the home page, which is all the upload needs.
        login.findViewById(R.id.tv_just_looking_around).performClick();
        Robolectric.buildActivity(HomePageActivity.class, waitForNext(login)).setup();
        // The home page uploads a stored error ten seconds after it is idle.
        await(() -> AppCache.loadError() == null);
        // The stored report is sent as the content field of one request to the abnormal endpoint.
        List<Map<String, String>> reports = server.requestsTo("api/v1/dlclient/abnormal");
        assertEquals(1, reports.size());
        assertTrue(reports.get(0).get("content").contains("java.lang.IllegalStateException: crash for the report"));
        assertNull(AppCache.loadError());
    }

    /**
     * Builds the launcher Intent so AppStarterActivity starts as it would from the home screen,
     * then taps the first-entry button and checks that it leads to QuickLoginActivity.
     */
    private static Activity loginScreen() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), AppStarterActivity.class);
        Activity starter = Robolectric.buildActivity(AppStarterActivity.class, launcher).setup().get();
        starter.findViewById(R.id.tv_first_enter_novice).performClick();
        Intent next = shadowOf(starter).getNextStartedActivity();
        assertEquals(QuickLoginActivity.class.getName(), next.getComponent().getClassName());
        Activity login = Robolectric.buildActivity(QuickLoginActivity.class, next).setup().get();
        // Lets the login screen finish its posted start-up work before the caller taps anything.
        ShadowLooper.idleMainLooper();
        return login;
    }

    private static Intent waitForNext(Activity activity) throws Exception {
        // Permission requests on the way are passed over.
        final Intent[] next = new Intent[1];
        // Assigns inside the condition so the awaited Intent is kept; each Intent without a
        // component is consumed and skipped, and polling goes on until one that names an activity
        // appears.
        await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null && next[0].getComponent() != null);
        return next[0];
    }
}

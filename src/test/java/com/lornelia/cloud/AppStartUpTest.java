package com.lornelia.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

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
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.server.StandInServer;

/**
 * What App sets up at start (issue 8), seen through the app's own start from the launcher with the
 * stand-in server: the member's home page and the upload of a stored crash.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartUpTest {

    private static final String MEMBER = "13800000081";

    private StandInServer server;

    @Before
    public void setUp() throws IOException {
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aPasswordLoginEndsOnTheMembersHomePage() {
        Activity login = loginScreen();
        login.findViewById(R.id.ll_password_login).performClick();
        ShadowLooper.idleMainLooper();
        ((EditText) login.findViewById(R.id.et_input_phone_number)).setText(MEMBER);
        ((EditText) login.findViewById(R.id.et_input_password)).setText("secret1");
        login.findViewById(R.id.tv_fragment_password_login).performClick();
        Intent next = waitForNext(login);
        assertEquals(HomePageActivity.class.getName(), next.getComponent().getClassName());

        Activity home = Robolectric.buildActivity(HomePageActivity.class, next).setup().visible().get();
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            sleep();
        }
        List<String> texts = new ArrayList<>();
        collect(home.getWindow().getDecorView(), texts);
        assertTrue(texts.toString(), texts.contains(MEMBER));
    }

    @Test
    public void aCrashStoredByAppIsUploadedByTheHomePageThenCleared() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
                new IllegalStateException("crash for the report"));
        assertEquals(DefaultErrorActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(AppCache.loadError(), AppCache.loadError().contains("crash for the report"));

        Activity login = loginScreen();
        login.findViewById(R.id.tv_just_looking_around).performClick();
        Robolectric.buildActivity(HomePageActivity.class, waitForNext(login)).setup();
        // The home page uploads a stored error ten seconds after it is idle.
        for (int i = 0; i < 400 && AppCache.loadError() != null; i++) {
            ShadowLooper.idleMainLooper();
            sleep();
        }
        List<Map<String, String>> reports = server.requestsTo("api/v1/dlclient/abnormal");
        assertEquals(1, reports.size());
        assertTrue(reports.get(0).get("content").contains("java.lang.IllegalStateException: crash for the report"));
        assertNull(AppCache.loadError());
    }

    private static Activity loginScreen() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), AppStarterActivity.class);
        Activity starter = Robolectric.buildActivity(AppStarterActivity.class, launcher).setup().get();
        starter.findViewById(R.id.tv_first_enter_novice).performClick();
        Intent next = shadowOf(starter).getNextStartedActivity();
        assertEquals(QuickLoginActivity.class.getName(), next.getComponent().getClassName());
        Activity login = Robolectric.buildActivity(QuickLoginActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        return login;
    }

    private static Intent waitForNext(Activity activity) {
        // Permission requests on the way are passed over.
        Intent next = null;
        for (int i = 0; i < 200 && (next == null || next.getComponent() == null); i++) {
            ShadowLooper.idleMainLooper();
            next = shadowOf(activity).getNextStartedActivity();
            if (next == null) sleep();
        }
        assertNotNull(next);
        return next;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}

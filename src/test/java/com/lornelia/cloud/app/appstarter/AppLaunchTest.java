package com.lornelia.cloud.app.appstarter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lornelia.cloud.R;
import com.lornelia.cloud.app.home.HomePageActivity;
import com.lornelia.cloud.app.quicklogin.QuickLoginActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import standin.server.StandInServer;

/**
 * Starts the app as the launcher does (J1), with the stand-in server, and prints each screen it
 * shows: the activity and its visible texts. README: "Start the app".
 */
@RunWith(RobolectricTestRunner.class)
public class AppLaunchTest {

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
    public void aFirstStartShowsTheGuideThenTheLoginScreen() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), AppStarterActivity.class);
        Activity starter = Robolectric.buildActivity(AppStarterActivity.class, launcher).setup().get();
        print(starter);

        starter.findViewById(R.id.tv_first_enter_novice).performClick();
        Intent next = shadowOf(starter).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(QuickLoginActivity.class.getName(), next.getComponent().getClassName());
        Activity login = Robolectric.buildActivity(QuickLoginActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        print(login);

        login.findViewById(R.id.tv_just_looking_around).performClick();
        Intent home = null;
        for (int i = 0; i < 100 && home == null; i++) {
            ShadowLooper.idleMainLooper();
            home = shadowOf(login).getNextStartedActivity();
            if (home == null) sleep();
        }
        assertNotNull(home);
        assertEquals(HomePageActivity.class.getName(), home.getComponent().getClassName());
        print(Robolectric.buildActivity(HomePageActivity.class, home).setup().get());

        // The first start is reported once.
        for (int i = 0; i < 100 && server.requestsTo("api/v1/dlclient/install_app").isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            sleep();
        }
        assertEquals(1, server.requestsTo("api/v1/dlclient/install_app").size());
    }

    private static void sleep() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static void print(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("SCREEN " + activity.getClass().getSimpleName() + " " + texts);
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
}

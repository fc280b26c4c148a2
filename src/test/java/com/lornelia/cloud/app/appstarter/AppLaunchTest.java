package com.lornelia.cloud.app.appstarter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.lornelia.cloud.R;
import com.lornelia.cloud.TestHelper;
import com.lornelia.cloud.app.home.HomePageActivity;
import com.lornelia.cloud.app.quicklogin.QuickLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app as the launcher does, with the stand-in server, and prints each screen it
 * shows: the activity and its visible texts. README: "Start the app".
 */
@RunWith(RobolectricTestRunner.class)
public class AppLaunchTest extends TestHelper {

    @Test
    public void aFirstStartShowsTheGuideThenTheLoginScreen() throws Exception {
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
        final Intent[] home = new Intent[1];
        await(() -> (home[0] = shadowOf(login).getNextStartedActivity()) != null);
        assertEquals(HomePageActivity.class.getName(), home[0].getComponent().getClassName());
        print(Robolectric.buildActivity(HomePageActivity.class, home[0]).setup().get());

        // The first start is reported once.
        await(() -> !server.requestsTo("api/v1/dlclient/install_app").isEmpty());
        assertEquals(1, server.requestsTo("api/v1/dlclient/install_app").size());
    }

    private static void print(Activity activity) {
        System.out.println("SCREEN " + activity.getClass().getSimpleName() + " "
                + visibleTexts(activity.getWindow().getDecorView()));
    }
}

package com.lornelia.cloud.app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornelia.cloud.R;
import com.lornelia.cloud.app.accountinfo.AccountInfoActivity;
import com.lornelia.cloud.app.serviceinfo.ServiceInfoActivity;
import com.lornelia.cloud.app.setting.SettingActivity;
import com.lornelia.gamestream.core.widget.DLTitleBar;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import standin.server.StandInServer;

/**
 * Settings (J23), account info (J15) and the service page (J32), each opened by its own start
 * with the stand-in server: every row and button that can be tapped shows words (or a picture).
 * Screen titles belong to DLTitleBar and are left out.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenWordsTest {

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
    public void tappableRowsAndButtonsShowWords() throws InterruptedException {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();

        SettingActivity.start(caller);
        assertWords(open(caller), 6);

        caller.startActivity(new Intent(caller, AccountInfoActivity.class));
        assertWords(open(caller), 6);

        ServiceInfoActivity.start(caller, "PRODUCT201");
        Activity service = open(caller);
        TextView introduce = service.findViewById(R.id.serviceInfoAct_introduce);
        for (int i = 0; i < 100 && introduce.getText().length() == 0; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertWords(service, 4);
    }

    private static Activity open(Activity caller) {
        Intent next = shadowOf(caller).getNextStartedActivity();
        assertNotNull(next);
        try {
            @SuppressWarnings("unchecked")
            Class<Activity> type = (Class<Activity>) Class.forName(next.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(type, next).setup().get();
            ShadowLooper.idleMainLooper();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Each visible tappable view shows words, unless it is a list or holds only a picture. */
    private static void assertWords(Activity activity, int atLeast) {
        List<View> tappable = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), tappable);
        for (View view : tappable) {
            assertTrue(activity.getClass().getSimpleName() + ": " + view.getClass().getSimpleName() + " 0x"
                            + Integer.toHexString(view.getId()) + " shows no words",
                    words(view) || !find(view, TextView.class) && find(view, ImageView.class));
        }
        assertTrue(activity.getClass().getSimpleName() + " " + tappable.size(), tappable.size() >= atLeast);
    }

    private static void collect(View view, List<View> tappable) {
        if (view.getVisibility() != View.VISIBLE || view instanceof DLTitleBar) return;
        if (view.isClickable() && !(view instanceof AdapterView) && !(view instanceof RecyclerView)) {
            tappable.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), tappable);
            }
        }
    }

    private static boolean words(View view) {
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            return text.getText().toString().trim().length() > 0
                    || text.getHint() != null && text.getHint().length() > 0;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (words(((ViewGroup) view).getChildAt(i))) return true;
            }
        }
        return false;
    }

    private static boolean find(View view, Class<?> type) {
        if (type.isInstance(view)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (find(((ViewGroup) view).getChildAt(i), type)) return true;
            }
        }
        return false;
    }
}

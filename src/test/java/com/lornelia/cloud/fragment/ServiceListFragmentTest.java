package com.lornelia.cloud.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lornelia.cloud.R;
import com.lornelia.cloud.app.home.HomePageActivity;
import com.lornelia.cloud.app.serviceinfo.ServiceInfoActivity;
import com.lornelia.cloud.mode.LoginMode;
import com.lornelia.dlbaselib.util.CryptoUtil;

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
import java.util.concurrent.TimeUnit;

import standin.server.StandInServer;

/**
 * The product lists of the service categories (J12), as the home tab's category pager shows them
 * to a member: each category's products come from the server, and a tap opens that product's
 * page.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceListFragmentTest {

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
    public void eachCategoryListsItsProductsAndATapOpensOne() throws Exception {
        final int[] login = {0};
        LoginMode.login2(RuntimeEnvironment.getApplication(), "13800000054", CryptoUtil.encrypt("secret"),
                (code, msg) -> login[0] = code);
        for (int i = 0; i < 200 && login[0] != LoginMode.LoginCallback.CODE_SUCCESS; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(LoginMode.LoginCallback.CODE_SUCCESS, login[0]);
        Intent intent = new Intent().putExtra("com.lornelia.cloud.activity.KEY_FROM_LOGIN_PAGE", true);
        Activity home = Robolectric.buildActivity(HomePageActivity.class, intent).setup().get();
        String[][] categories = {{"Games", "Racing Cloud", "PRODUCT201"}, {"Cloud PC", "Cloud PC", "PRODUCT202"},
                {"Members", "Member games", "PRODUCT100"}};
        for (String[] category : categories) {
            ArrayList<View> tabs = new ArrayList<>();
            home.findViewById(R.id.hometab_MagicIndicator)
                    .findViewsWithText(tabs, category[0], View.FIND_VIEWS_WITH_TEXT);
            shown(tabs.get(0)).performClick();
            View product = null;
            for (int i = 0; i < 200 && product == null; i++) {
                Thread.sleep(50);
                drawFrame(home);
                product = find(home.getWindow().getDecorView(), category[1]);
            }
            if (product == null) {
                fail("no product row");
            }
            View row = product;
            while (!(row.getParent() instanceof RecyclerView)) {
                row = (View) row.getParent();
            }
            // ClickThrottle drops a tap within half a second of the last; the pager settles meanwhile.
            for (int i = 0; i < 12; i++) {
                Thread.sleep(50);
                drawFrame(home);
            }
            shown(row).performClick();
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(ServiceInfoActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(category[2], ServiceInfoActivity.productCode);
        }
        assertEquals("SERVICE1", server.requestsTo("api/apk/get_allList.php").stream()
                .filter(r -> "get_productsList".equals(r.get("op_type"))).findFirst().get().get("service_code"));
    }

    /** Runs the main looper for a frame and draws the screen, as the device does, so the pager scrolls. */
    private static void drawFrame(Activity activity) {
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        View screen = activity.getWindow().getDecorView();
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** The view, scrolled onto the screen, once it shows there whole. */
    private static View shown(View view) {
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        Rect shown = new Rect();
        assertTrue("not on screen", view.isShown() && view.getHeight() > 0
                && view.getGlobalVisibleRect(shown) && shown.height() == view.getHeight());
        return view;
    }

    /** The visible product-name view with that text inside a service list. */
    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view.getId() == R.id.servicecommend_item_name && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

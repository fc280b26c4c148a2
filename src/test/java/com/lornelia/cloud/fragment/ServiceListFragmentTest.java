package com.lornelia.cloud.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lornelia.cloud.R;
import com.lornelia.cloud.app.home.HomePageActivity;
import com.lornelia.cloud.app.serviceinfo.ServiceInfoActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import standin.server.StandInServer;

/**
 * The product list of one service category (J12), as the home tab's category pager shows it: the
 * first category's products come from the server, and a tap opens that product's page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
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
    public void theShownCategoryListsItsProductsAndATapOpensOne() throws Exception {
        Intent intent = new Intent().putExtra("com.lornelia.cloud.activity.KEY_FROM_LOGIN_PAGE", true);
        Activity home = Robolectric.buildActivity(HomePageActivity.class, intent).setup().get();
        View racing = null;
        for (int i = 0; i < 200 && racing == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            racing = find(home.getWindow().getDecorView(), "Racing Cloud");
        }
        if (racing == null) {
            fail("no product row");
        }
        assertEquals("SERVICE1", server.requestsTo("api/apk/get_allList.php").stream()
                .filter(r -> "get_productsList".equals(r.get("op_type"))).findFirst().get().get("service_code"));

        View row = racing;
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ServiceInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("PRODUCT201", ServiceInfoActivity.productCode);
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

/*
 * Checks that each service category on the home tab loads its products and that tapping one opens
 * its page. The test logs in, builds the home page, and then for each of three categories taps its
 * tab. It polls until the expected product name shows in a visible list, climbs to that name's
 * RecyclerView row and taps it. Each tap must start ServiceInfoActivity with the category's
 * product code. Last, it checks the server's product-list request. find searches the window's
 * views depth first, skipping any that are not visible.
 */
package com.lornelia.cloud.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lornelia.cloud.R;
import com.lornelia.cloud.TestHelper;
import com.lornelia.cloud.app.home.HomePageActivity;
import com.lornelia.cloud.app.serviceinfo.ServiceInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * The product lists of the service categories, as the home tab's category pager shows them
 * to a member: each category's products come from the server, and a tap opens that product's
 * page.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceListFragmentTest extends TestHelper {

    @Test
    public void eachCategoryListsItsProductsAndATapOpensOne() throws Exception {
        logIn("13800000054", "secret");
        Intent intent = new Intent().putExtra("com.lornelia.cloud.activity.KEY_FROM_LOGIN_PAGE", true);
        Activity home = Robolectric.buildActivity(HomePageActivity.class, intent).setup().get();
        // Each row holds the tab title, the product name its list must show, and the product code
        // a tap on that product must store.
        String[][] categories = {{"Games", "Racing Cloud", "PRODUCT201"}, {"Cloud PC", "Cloud PC", "PRODUCT202"},
                {"Members", "Member games", "PRODUCT100"}};
        for (String[] category : categories) {
            ArrayList<View> tabs = new ArrayList<>();
            // findViewsWithText matches against the indicator's tab texts, and the first match is
            // the tab that gets tapped.
            home.findViewById(R.id.hometab_MagicIndicator)
                    .findViewsWithText(tabs, category[0], View.FIND_VIEWS_WITH_TEXT);
            onScreen(tabs.get(0));
            tabs.get(0).performClick();
            // A one-element array lets the lambda below record the view it finds, because a lambda
            // cannot assign a local variable.
            final View[] product = new View[1];
            await(() -> {
                // Frames are drawn before each search, so rows laid out since the previous poll
                // are in the tree that find walks.
                drawFrames(home);
                return (product[0] = find(home.getWindow().getDecorView(), category[1])) != null;
            });
            View row = product[0];
            // Climbs from the name view to the RecyclerView's direct child: the whole row, which
            // is the view that takes the tap.
            while (!(row.getParent() instanceof RecyclerView)) {
                row = (View) row.getParent();
            }
            // ClickThrottle drops a tap within half a second of the last; the pager settles meanwhile.
            drawFrames(home);
            // 600 ms is more than the 500 ms throttle, so this row's tap is not dropped after the
            // previous category's tab tap.
            sleep(600);
            onScreen(row);
            row.performClick();
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(ServiceInfoActivity.class.getName(), next.getComponent().getClassName());
            // productCode is static, so each loop round overwrites the value left by the previous
            // tap.
            assertEquals(category[2], ServiceInfoActivity.productCode);
        }
        // Only the first get_allList.php request whose op_type is get_productsList is checked; if
        // there is none, get() throws and the test fails.
        assertEquals("SERVICE1", server.requestsTo("api/apk/get_allList.php").stream()
                .filter(r -> "get_productsList".equals(r.get("op_type"))).findFirst().get().get("service_code"));
    }

    /** The visible product-name view with that text inside a service list. */
    private static View find(View view, String text) {
        // Pruning non-visible views means a name on a hidden page cannot be picked up.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // A match needs both the product-name id and the exact text, so other views showing the
        // same words are skipped.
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

package com.lornelia.cloud.app.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lornelia.cloud.R;
import com.lornelia.cloud.TestHelper;
import com.lornelia.cloud.activity.WebViewActivity;
import com.lornelia.cloud.app.home.foundtab.FoundTabFragment;
import com.lornelia.cloud.util.AppCache;
import com.lornelia.gamestream.core.widget.bottomnavigationbar.BottomBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The home page's first two tabs: the home tab's marquee as a visitor gets it and its often-used
 * row as a member gets it; a member's box ad dialog; the discover tab's banner header and items as
 * a member gets them, and its list when a pager marked it visible before it was added.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest extends TestHelper {

    @Test
    public void theHomeTabMarqueeShowsTheServersLines() throws Exception {
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        View marquee = home.findViewById(R.id.hometab_marquee_fragment);
        await(() -> marquee.getVisibility() == View.VISIBLE);
        TextView line = (TextView) marquee.findViewById(R.id.tv_marquee);
        assertEquals("New games every week", line.getText().toString());
    }

    @Test
    public void aMembersOftenUsedRowShowsTheProductsWholeName() throws Exception {
        connectFreeTrial("13800000053", "secret");
        Intent intent = new Intent().putExtra("com.lornelia.cloud.activity.KEY_FROM_LOGIN_PAGE", true);
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class, intent).setup().get();
        RecyclerView often = (RecyclerView) home.findViewById(R.id.hometab_often_use);
        await(() -> often.findViewById(R.id.item_oftenuse_name) != null);
        assertEquals("Free trial", ((TextView) often.findViewById(R.id.item_oftenuse_name)).getText().toString());
    }

    @Test
    public void theDiscoverTabMarkedVisibleBeforeItHasAViewLoadsItsListOnceAdded() throws Exception {
        FoundTabFragment found = FoundTabFragment.newInstance();
        // A pager may mark its page visible before the page is added.
        found.setUserVisibleHint(true);
        long asked = discoverRequests();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, found).commitNow();
        await(() -> discoverRequests() > asked);
        RecyclerView list = (RecyclerView) found.getView().findViewById(R.id.foundFrag_RecyclerView);
        await(() -> list.findViewById(R.id.view_video_title) != null);
    }

    @Test
    public void theDiscoverTabShowsTheServersBannersInItsHeaderAndAMemberTapsAnItem() throws Exception {
        logIn("13800000052", "secret");
        // SendTheVerificationCodeFragment.navigateToHome opens the home page this way.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomePageActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .putExtra("com.lornelia.cloud.activity.KEY_FROM_LOGIN_PAGE", true);
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class, intent).setup().get();
        ((BottomBar) home.findViewById(R.id.bottom_bar_home)).setCurrentItem(1);
        drawFrames(home);
        FoundTabFragment found = (FoundTabFragment) home.currentFragment;
        RecyclerView list = (RecyclerView) found.getView().findViewById(R.id.foundFrag_RecyclerView);
        await(() -> {
            View banner = list.findViewById(R.id.bag_found_fragment);
            return banner != null && banner.getVisibility() == View.VISIBLE && list.getChildCount() > 1;
        });
        // The banners answer again, as on a refresh (the cached ones, then the server's).
        found.showBanners(AppCache.loadBannerList(AppCache.foundBannerKey));
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, list.findViewById(R.id.bag_found_fragment).getVisibility());

        // The first item's title, scrolled onto the screen, takes a finger's tap.
        View title = list.getChildAt(1).findViewById(R.id.view_video_title);
        Rect shown = onScreen(title);
        View screen = home.getWindow().getDecorView();
        sleep(600); // ClickThrottle drops a tap within half a second of the last, on any screen
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            screen.dispatchTouchEvent(MotionEvent.obtain(now, now, action, shown.centerX(), shown.centerY(), 0));
        }
        assertEquals(WebViewActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aMembersFirstHomePageOfTheDayShowsEveryOnceADayBoxAd() throws Exception {
        logIn("13800000055", "secret");
        Intent intent = new Intent().putExtra("com.lornelia.cloud.activity.KEY_FROM_LOGIN_PAGE", true);
        Robolectric.buildActivity(HomePageActivity.class, intent).setup();
        // The server's box ad list holds two once-a-day ads; the ad dialog pages through both.
        await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.box_ad_pager) != null, 50);
        ViewPager pager = (ViewPager) ShadowDialog.getLatestDialog().findViewById(R.id.box_ad_pager);
        assertEquals(2, pager.getAdapter().getCount());
    }

    private static long discoverRequests() {
        return server.requestsTo("api/apk/get_allList.php").stream()
                .filter(r -> "get_discoverList".equals(r.get("op_type"))).count();
    }
}

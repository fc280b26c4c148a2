package com.lornelia.cloud.app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lornelia.cloud.R;
import com.lornelia.cloud.app.home.foundtab.FoundTabFragment;
import com.lornelia.cloud.util.AppCache;
import com.lornelia.gamestream.core.widget.bottomnavigationbar.BottomBar;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.concurrent.Callable;

import standin.server.StandInServer;

/**
 * The home page's first two tabs as a visitor gets them: the home tab's marquee (J11) and the
 * discover tab's banner header (J13).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {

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
    public void theHomeTabMarqueeShowsTheServersLines() throws Exception {
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        View marquee = home.findViewById(R.id.hometab_marquee_fragment);
        await(() -> marquee.getVisibility() == View.VISIBLE);
        TextView line = (TextView) marquee.findViewById(R.id.tv_marquee);
        assertEquals("New games every week", line.getText().toString());
    }

    @Test
    public void theDiscoverTabShowsTheServersBannersInItsHeader() throws Exception {
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        ((BottomBar) home.findViewById(R.id.bottom_bar_home)).setCurrentItem(1);
        FoundTabFragment found = (FoundTabFragment) home.currentFragment;
        RecyclerView list = (RecyclerView) found.getView().findViewById(R.id.foundFrag_RecyclerView);
        await(() -> {
            layout(list);
            View banner = list.findViewById(R.id.bag_found_fragment);
            return banner != null && banner.getVisibility() == View.VISIBLE;
        });
        // The banners answer again, as on a refresh (the cached ones, then the server's).
        found.showBanners(AppCache.loadBannerList(AppCache.foundBannerKey));
        layout(list);
        assertEquals(View.VISIBLE, list.findViewById(R.id.bag_found_fragment).getVisibility());
    }

    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    /** Runs the main looper until the condition holds, for up to 10 s. */
    private static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue("timed out", condition.call());
    }
}

package com.lornelia.cloud.app.testserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.TextUtils;
import android.view.View;

import com.lornelia.cloud.R;
import com.lornelia.cloud.TestHelper;
import com.lornelia.cloud.app.testserver.bean.TestServerInfo;
import com.lornelia.cloud.app.testserver.delay.NetDelayManager;
import com.lornelia.cloud.util.AppCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/**
 * The test-server screen: it lists the stand-in server's games with their server rooms and runs the
 * delay test over the rooms with its one start/cancel button.
 */
@RunWith(RobolectricTestRunner.class)
public class TestServerActivityTest extends TestHelper {

    private static TestServerActivity open() throws Exception {
        TestServerActivity screen = Robolectric.buildActivity(TestServerActivity.class).setup().get();
        await(() -> screen.getServers() != null);
        return screen;
    }

    /** UDP sockets in this network namespace connected to a room's probe port (9601, hex 2581). */
    private static int roomProbeSockets() throws IOException {
        int sockets = 0;
        for (String table : new String[]{"/proc/net/udp", "/proc/net/udp6"}) {
            for (String line : Files.readAllLines(Paths.get(table))) {
                String[] fields = line.trim().split("\\s+");
                sockets += fields.length > 2 && fields[2].endsWith(":2581") ? 1 : 0;
            }
        }
        return sockets;
    }

    @Test
    public void aScreenOpenedDuringATestGetsEveryRoomsCachedDelayWhenTheTestEnds() throws Exception {
        open().findViewById(R.id.testServer_testbtn).performClick();
        // The visitor comes back to the screen while the test runs; the new screen follows it.
        TestServerActivity screen = open();
        assertFalse("the test still runs", NetDelayManager.isNull());
        // The test ends and caches its delays; the visitor's upload is refused, so the screen takes
        // the delays of its rooms from that cache (waits until the first room of each game has one).
        await(() -> screen.getServers().stream().allMatch(game -> !TextUtils.isEmpty(game.getIdc_list().get(0).getDelay())));
        Map<String, String> cached = new HashMap<>();
        for (TestServerInfo game : AppCache.loadTestServerDelayData().getData()) {
            for (TestServerInfo.IdcListBean room : game.getIdc_list()) {
                cached.put(game.getResid() + " " + room.getId(), room.getDelay());
            }
        }
        for (TestServerInfo game : screen.getServers()) {
            assertEquals(3, game.getIdc_list().size());
            for (TestServerInfo.IdcListBean room : game.getIdc_list()) {
                String key = game.getResid() + " " + room.getId();
                assertFalse(key, TextUtils.isEmpty(room.getDelay()));
                assertEquals(key, cached.get(key), room.getDelay());
            }
        }
    }

    @Test
    public void cancellingATestClosesTheSocketsOfItsProbes() throws Exception {
        int before = roomProbeSockets();
        View button = open().findViewById(R.id.testServer_testbtn);
        button.performClick();
        await(() -> roomProbeSockets() > before);
        // A moment later the button cancels the test while its rooms are being probed.
        ShadowLooper.idleMainLooper();
        button.performClick();
        assertTrue(NetDelayManager.isNull());
        await(() -> roomProbeSockets() == before);
    }

    @Test
    public void aClosedScreenIsNoLongerReachedByItsPresentersReplies() throws Exception {
        ActivityController<TestServerActivity> controller = Robolectric.buildActivity(TestServerActivity.class).setup();
        TestServerPresenter presenter = new TestServerPresenter(controller.get());
        assertTrue(presenter.isViewAttached());
        controller.pause().stop().destroy();
        assertFalse(presenter.isViewAttached());
    }
}

package com.lornelia.cloud.app.testserver.delay;

import static com.lornelia.cloud.TestHelper.await;
import static com.lornelia.cloud.TestHelper.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.lornelia.cloud.app.home.HomePageActivity;
import com.lornelia.cloud.app.testserver.bean.TestServerDelayData;
import com.lornelia.cloud.app.testserver.bean.TestServerInfo;
import com.lornelia.cloud.app.testserver.bean.UseableIdc;
import com.lornelia.cloud.util.AppCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import standin.server.StandInServer;

/**
 * The background delay test: once the member's home page is idle, every server room of the
 * stand-in server's list is pinged and the measured delays are kept for the next connect.
 */
@RunWith(RobolectricTestRunner.class)
public class DelayTestManagerTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theIdleHomePageMeasuresEachServerRoom() throws Exception {
        // A fourth room at an address where nothing echoes the probes.
        server.addRoom("4", "West room", "127.0.0.4");
        logIn("13800000091", "secret");
        Robolectric.buildActivity(HomePageActivity.class).setup();
        await(() -> AppCache.loadTestServerDelayData() != null);
        TestServerDelayData measured = AppCache.loadTestServerDelayData();
        assertNotNull(measured);
        assertFalse(measured.getData().isEmpty());
        // Each room address is measured once (the stand-in's room n answers after n x 10 ms), and its
        // value reaches the rooms of every game with that address; the silent room has none.
        Map<String, String> delays = new TreeMap<>();
        Map<String, String> byRoom = new TreeMap<>();
        for (TestServerInfo game : measured.getData()) {
            for (TestServerInfo.IdcListBean room : game.getIdc_list()) {
                assertEquals(game.getResid() + " " + room.getIp(), "127.0.0.4".equals(room.getIp()), room.getDelay().isEmpty());
                assertEquals(room.getDelay(), delays.getOrDefault(room.getIp(), room.getDelay()));
                delays.put(room.getIp(), room.getDelay());
                if (!room.getDelay().isEmpty()) {
                    byRoom.put(game.getResid() + " " + room.getId(), room.getDelay());
                }
            }
        }
        assertTrue(measured.getData().size() > 1);
        assertEquals(delays.toString(), 4, delays.size());
        assertTrue(delays.toString(), Integer.parseInt(delays.get("127.0.0.1")) > 0
                && Integer.parseInt(delays.get("127.0.0.1")) < Integer.parseInt(delays.get("127.0.0.2"))
                && Integer.parseInt(delays.get("127.0.0.2")) < Integer.parseInt(delays.get("127.0.0.3")));
        // The rooms kept for the upload carry only these measured values; the silent room is not kept.
        int kept = 0;
        for (UseableIdc game : AppCache.loadTestServerUsableIdcs()) {
            for (UseableIdc.IdcListBean room : game.getIdc_list()) {
                assertEquals(byRoom.get(game.getResid() + " " + room.getId()), String.valueOf(room.getDelay()));
                kept++;
            }
        }
        assertEquals(byRoom.size(), kept);
    }

    @Test
    public void aServerWithoutRoomsIsSkippedAndTheRunStillEndsWithTheOtherServersRooms() throws Exception {
        // A delay list where one game has no rooms (idc_list []) beside one with room 1; the run as
        // the test-server screen starts it, then as the service page starts it (filtered).
        for (boolean filtered : new boolean[]{false, true}) {
            TestServerDelayData data = new Gson().fromJson("{\"success\":true,\"data\":["
                    + "{\"resid\":\"RES68\",\"idc_list\":[]},"
                    + "{\"resid\":\"RES119\",\"idc_list\":[{\"id\":\"1\",\"title\":\"East room\","
                    + "\"ip\":\"127.0.0.1\",\"port\":\"9601\",\"resid\":\"RES119\"}]}]}", TestServerDelayData.class);
            List<List<UseableIdc>> ended = new ArrayList<>();
            NetDelayManager run = new NetDelayManager();
            run.setListener((state, progress, room, usable) -> {
                if (state == DelayTestBase.STATE_COMPLETE) {
                    ended.add(usable);
                }
            });
            run.handleDelayData(data, filtered);
            // The run ends and hands on the kept rooms of the game that has them.
            await(() -> !ended.isEmpty());
            List<UseableIdc> kept = ended.get(0);
            assertEquals("filtered " + filtered, 1, kept.size());
            assertEquals("RES119", kept.get(0).getResid());
            assertEquals("1", kept.get(0).getIdc_list().get(0).getId());
            assertTrue(kept.get(0).getIdc_list().get(0).getDelay() > 0);
        }
    }

    @Test
    public void aRunAfterOneThatKeptNoRoomsAsksForTheServerListEvenFromTheSameAddress() throws Exception {
        // An earlier run recorded this address (the stand-in's 127.0.0.1) and kept no rooms.
        logIn("13800000092", "secret");
        AppCache.addUserIp("127.0.0.1");
        DelayTestManager.clearInstance();
        List<List<UseableIdc>> ended = new ArrayList<>();
        DelayTestManager.getInstance().startTest((state, progress, room, usable) -> {
            if (state == DelayTestBase.STATE_COMPLETE) {
                ended.add(usable);
            }
        });
        await(() -> !ended.isEmpty());
        assertNotNull("the run measured the rooms", ended.get(0));
        assertFalse(ended.get(0).isEmpty());
    }
}

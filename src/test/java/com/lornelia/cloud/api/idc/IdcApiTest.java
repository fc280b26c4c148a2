/*
 * Drives IdcApi through choosing a server room against the server that TestHelper starts. First it
 * lists the rooms for a product, then it uploads measured delays and reads back the room the
 * server picks, then it picks a room by hand. It also checks that an unknown room or account comes
 * back as the server's own message. Each callback helper appends to one shared list, which the
 * test polls with await and clears between steps, so got.get(0) always holds the answer to the
 * latest call.
 */
package com.lornelia.cloud.api.idc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lornelia.cloud.TestHelper;
import com.lornelia.cloud.api.callback.IntResultCallback;
import com.lornelia.cloud.api.callback.SelectedIdcCallback;
import com.lornelia.cloud.api.callback.TestServerDelayCallback;
import com.lornelia.cloud.app.testserver.bean.SelectedIdcData;
import com.lornelia.cloud.app.testserver.bean.TestServerDelayData;
import com.lornelia.cloud.app.testserver.bean.TestServerInfo;
import com.lornelia.cloud.app.testserver.bean.UseableIdc;
import com.lornelia.cloud.mode.ApiFactory;
import com.lornelia.cloud.mode.ApiResponse;
import com.lornelia.cloud.util.SpUtils;
import com.lornelia.cloud.util.UserUtil;
import com.lornelia.dlbaselib.util.CryptoUtil;
import com.lornelia.dlbaselib.util.ParamSigner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Server rooms: the rooms to test, the measured delays sent back, and the room picked by hand. */
@RunWith(RobolectricTestRunner.class)
public class IdcApiTest extends TestHelper {

    @Test
    public void roomsAreListedTheFastestIsChosenAndAPickIsSaved() throws Exception {
        // The account is first made on the server by a real login, so the room calls below are
        // answered for a known member.
        signIn("13800000041", true);
        final List<Object> got = new ArrayList<>();
        IdcApi api = new IdcApi();

        // The delays callback adds two entries on success, the parsed data and then the flag as a
        // string, so got.get(1) is that flag.
        api.getTestServerList2("PRODUCT201", true, delays(got));
        await(() -> !got.isEmpty());
        TestServerInfo game = ((TestServerDelayData) got.get(0)).getData().get(0);
        assertEquals("RES201", game.getResid());
        assertEquals(3, game.getIdc_list().size());
        assertEquals("true", got.get(1));

        // Room 2 has 30 against room 1's 80 in the second field, and room 2 is the choice the
        // server is expected to send back.
        UseableIdc measured = new UseableIdc();
        measured.setResid("RES201");
        measured.setIdc_list(Arrays.asList(new UseableIdc.IdcListBean("1", 80, 0, 3, "0"),
                new UseableIdc.IdcListBean("2", 30, 0, 1, "0")));
        // Cleared so that the next await waits for this call's answer and not the previous one.
        got.clear();
        api.uploadUseableIdcList2("PRODUCT201", Arrays.asList(measured), true, false, selected(got));
        await(() -> !got.isEmpty());
        assertEquals("2", ((ApiResponse<List<SelectedIdcData>>) got.get(0)).getData().get(0).getSelect_idc());

        got.clear();
        // A successful pick arrives through onError as a String array: the product id as text,
        // then the server's message.
        api.setSelectedIdc(new SelectedIdcData("RES201", "3"), 201, rooms(got));
        await(() -> !got.isEmpty());
        // rooms() adds the whole varargs array as one entry, so the pair is compared element by
        // element.
        assertArrayEquals(new String[]{"201", "Server room set to North room"}, (String[]) got.get(0));
    }

    @Test
    public void anUnknownRoomOrAccountIsReportedWithTheServersMessage() throws Exception {
        signIn("13800000042", true);
        List<Object> got = new ArrayList<>();
        // Room 9 is unknown, and that failure comes through onResult carrying only the server's
        // message.
        new IdcApi().setSelectedIdc(new SelectedIdcData("RES201", "9"), 201, rooms(got));
        await(() -> !got.isEmpty());
        assertEquals("No such server room", got.get(0));

        // This account is never made on the server, but its phone is stored all the same, so the
        // upload goes out for an account the server rejects.
        signIn("13800000043", false);
        got.clear();
        new IdcApi().uploadUseableIdcList2("PRODUCT201", new ArrayList<UseableIdc>(), true, false, selected(got));
        await(() -> !got.isEmpty());
        assertEquals("Not logged in", got.get(0));
    }

    /** Stores the member's phone as the app does after a login; the account exists on the server if made. */
    private static void signIn(String uname, boolean made) throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        if (made) {
            Map<String, String> login = new HashMap<>();
            login.put("uname", uname);
            login.put("upasswd", CryptoUtil.encodePassword("secret"));
            login.put("auth", CryptoUtil.getAuth(ParamSigner.buildSignData(login)));
            // getAuth is evaluated before auth is put, so the signature covers only uname and
            // upasswd.
            assertTrue(ApiFactory.getApi().login(login).execute().body().isSuccess());
        }
        UserUtil.setUserType("member");
        // Written whether or not the account was made, which lets the second test reach the server
        // under an unknown phone.
        SpUtils.put(app, "UserPhoneNum", uname);
    }

    /**
     * Success adds two entries and failure adds one, so the list is non-empty after either outcome
     * and await ends.
     */
    private static TestServerDelayCallback delays(final List<Object> got) {
        return new TestServerDelayCallback() {
            public void onDelayData(TestServerDelayData data, boolean isOndglServer) {
                got.add(data);
                got.add(String.valueOf(isOndglServer));
            }

            public void onFailure(boolean isOndglServer, String msg) {
                got.add(msg);
            }
        };
    }

    /**
     * The time and the two flags are ignored; only the response or the failure message is kept.
     */
    private static SelectedIdcCallback selected(final List<Object> got) {
        return new SelectedIdcCallback() {
            public void onSelectedIdcs(ApiResponse<List<SelectedIdcData>> response, String time, boolean a, boolean b) {
                got.add(response);
            }

            public void onFailure(boolean isOndglServer, String msg) {
                got.add(msg);
            }
        };
    }

    private static IntResultCallback rooms(final List<Object> got) {
        return new IntResultCallback() {
            public void onResult(int code, boolean isOndglServer, String msg) {
                got.add(msg);
            }

            public void onError(int code, String... messages) {
                got.add(messages);
            }
        };
    }
}

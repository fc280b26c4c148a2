package com.lornelia.cloud.api.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lornelia.cloud.api.callback.ConnectCallback;
import com.lornelia.cloud.api.callback.ConnectQueueCallback;
import com.lornelia.cloud.api.callback.IntResultCallback;
import com.lornelia.cloud.api.idc.IdcApi;
import com.lornelia.cloud.app.testserver.bean.SelectedIdcData;
import com.lornelia.cloud.bean.Connect;
import com.lornelia.cloud.mode.ApiFactory;
import com.lornelia.cloud.mode.ApiResponse;
import com.lornelia.cloud.util.SpUtils;
import com.lornelia.cloud.util.UserUtil;
import com.lornelia.dlbaselib.util.CryptoUtil;
import com.lornelia.dlbaselib.util.ParamSigner;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.server.StandInServer;

/** Connecting and queueing (J32, J34) as the service page asks, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ConnectRepositoryTest {

    private static final String MEMBER = "13800000051";
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * A VIP offered the queue of a members-only game (105, every machine busy) is refused the
     * queue once the VIP is gone, and let in again once it is back.
     */
    @Test
    public void aMembersOnlyQueueRefusesAMemberWhoIsNotVip() throws IOException {
        Map<String, String> login = new HashMap<>();
        login.put("uname", MEMBER);
        login.put("upasswd", CryptoUtil.encodePassword("secret"));
        login.put("auth", CryptoUtil.getAuth(ParamSigner.buildSignData(login)));
        assertTrue(ApiFactory.getApi().login(login).execute().body().isSuccess());
        UserUtil.setUserType("member");
        SpUtils.put(RuntimeEnvironment.getApplication(), "UserPhoneNum", MEMBER);
        server.setVip(MEMBER, 1);
        server.setMachines(0);
        ConnectRepository repository = new ConnectRepository();

        assertEquals(108, connect(repository).getStatus());
        final List<Object> got = new ArrayList<>();
        new IdcApi().setSelectedIdc(new SelectedIdcData("RES100", "1"), 100, new IntResultCallback() {
            public void onResult(int code, boolean isOndglServer, String msg) {
                got.add(msg);
            }

            public void onError(int code, String... messages) {
                got.add(code);
            }
        });
        await(got);
        Connect busy = connect(repository);
        assertEquals(105, busy.getStatus());

        server.setVip(MEMBER, 0);
        ApiResponse<Connect.QueBean> refused = queue(repository, busy.getData().getC_data());
        assertFalse(refused.isSuccess());
        assertEquals(109, refused.getStatus());

        server.setVip(MEMBER, 1);
        assertEquals(1, queue(repository, busy.getData().getC_data()).getData().getOrder());
    }

    private static Connect connect(ConnectRepository repository) {
        final List<Object> got = new ArrayList<>();
        repository.connect("PRODUCT100", null, null, false, new ConnectCallback() {
            public void onConnect(Connect connect) {
                got.add(connect);
            }

            public void onError(String msg) {
                got.add(msg);
            }
        });
        await(got);
        return (Connect) got.get(0);
    }

    private static ApiResponse<Connect.QueBean> queue(ConnectRepository repository, String cid) {
        final List<Object> got = new ArrayList<>();
        repository.queue(cid, false, "100", new ConnectQueueCallback() {
            public void onQueueResponse(ApiResponse<Connect.QueBean> response, String seat) {
                got.add(response);
            }

            public void onFailure(boolean isOndglServer, String msg) {
                got.add(msg);
            }
        });
        await(got);
        return (ApiResponse<Connect.QueBean>) got.get(0);
    }

    private static void await(List<Object> got) {
        for (int i = 0; i < 200 && got.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertFalse(got.isEmpty());
    }
}

package com.lornelia.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lornelia.base.communication.websocket.WebSocketClientWrapper;
import com.lornelia.base.communication.websocket.WebSocketHelper;
import com.lornelia.cloud.api.callback.ConnectCallback;
import com.lornelia.cloud.api.callback.IntResultCallback;
import com.lornelia.cloud.api.connect.ConnectRepository;
import com.lornelia.cloud.api.idc.IdcApi;
import com.lornelia.cloud.app.serviceinfo.ServiceInfoActivity;
import com.lornelia.cloud.app.testserver.bean.SelectedIdcData;
import com.lornelia.cloud.bean.Connect;
import com.lornelia.cloud.mode.ApiFactory;
import com.lornelia.cloud.mode.LoginMode;
import com.lornelia.cloud.util.SpUtils;
import com.lornelia.cloud.util.UserUtil;
import com.lornelia.dlbaselib.util.CryptoUtil;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import standin.server.StandInServer;

/**
 * What the tests share: a test class that extends it has the stand-in server for all its tests;
 * the static helpers run the main looper until a condition holds and read what a screen shows.
 */
public class TestHelper {

    /**
     * Started once per test class, so accounts and requests left by one test are still on the
     * server for the next.
     */
    protected static StandInServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, for up to 30 s. */
    public static void await(Callable<Boolean> condition) throws Exception {
        await(condition, 0);
    }

    /** As {@link #await(Callable)}, moving the looper's clock on by step ms each round for its delayed messages. */
    public static void await(Callable<Boolean> condition, long step) throws Exception {
        // A wall-clock limit of 30000 ms, apart from the looper's clock; the condition is checked
        // first, so one that already holds returns at once.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // With step 0 only messages already due run; with 50, ten rounds move the looper clock
            // on 500 ms.
            ShadowLooper.idleMainLooper(step, TimeUnit.MILLISECONDS);
            // Gives threads other than the main one time to deliver their results between rounds.
            Thread.sleep(20);
        }
    }

    /** Draws the screen frame by frame for a second, as the device does, so the pagers scroll. */
    public static void drawFrames(Activity activity) {
        View screen = activity.getWindow().getDecorView();
        // Needs a laid-out screen: Bitmap.createBitmap throws on a zero width or height.
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        // 60 frames of 16 ms each, 960 ms in all.
        for (int i = 0; i < 60; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            screen.draw(canvas);
        }
    }

    /** A member's password login through LoginMode, as the password screen makes it; waits for its success. */
    public static void logIn(String user, String password) throws Exception {
        final int[] login = {0};
        // The password goes through CryptoUtil.encrypt as the screen sends it; the one-element
        // array lets the lambda record the code.
        LoginMode.login2(RuntimeEnvironment.getApplication(), user, CryptoUtil.encrypt(password), (code, msg) -> login[0] = code);
        // Any code but success leaves this waiting until the 30 s limit fails the test.
        await(() -> login[0] == LoginMode.LoginCallback.CODE_SUCCESS);
    }

    /**
     * A member's login, the server room picked for the free trial's game (else the answer is 108,
     * test the rooms) and the free trial's connect; its answer, with the meal to stream.
     */
    public static Connect connectFreeTrial(String user, String password) throws Exception {
        return connect(user, password, 119);
    }

    /** As {@link #connectFreeTrial}, for the product PRODUCT&lt;id&gt; (a paid one connects for a VIP). */
    public static Connect connect(String user, String password, int id) throws Exception {
        logIn(user, password);
        final boolean[] roomSet = {false};
        // The room must be set before the connect; without it the connect answers 108, as noted
        // above.
        new IdcApi().setSelectedIdc(new SelectedIdcData("RES" + id, "1"), id, new IntResultCallback() {
            @Override
            public void onResult(int code, boolean isOndglServer, String msg) {
                throw new AssertionError(msg);
            }

            @Override
            public void onError(int code, String... messages) {
                roomSet[0] = true; // IdcApi hands a success on through onError
            }
        });
        await(() -> roomSet[0]);
        final Connect[] answer = new Connect[1];
        new ConnectRepository().connect("PRODUCT" + id, null, null, false, new ConnectCallback() {
            @Override
            public void onConnect(Connect connect) {
                answer[0] = connect;
            }

            @Override
            public void onError(String msg) {
                throw new AssertionError(msg);
            }
        });
        await(() -> answer[0] != null);
        // Any other status fails here even though onConnect was called.
        assertEquals(100, answer[0].getStatus());
        return answer[0];
    }

    /**
     * A VIP member's login, server room 1 picked for the game of PRODUCT&lt;id&gt;, and the product's
     * service page opened as the app opens it, once it has asked for its content.
     */
    public static ServiceInfoActivity vipServicePage(String user, int id) throws Exception {
        logIn(user, "secret");
        server.setVip(user, 1);
        Map<String, String> room = new HashMap<>();
        room.put("uname", UserUtil.getUserId());
        // A JSON string naming the product's RES id and room 1, e.g.
        // {"resid":"RES201","select_idc":"1"} for id 201.
        room.put("select_idc", "{\"resid\":\"RES" + id + "\",\"select_idc\":\"1\"}");
        assertTrue(ApiFactory.getApi().setSelectedList(room).execute().body().isSuccess());
        // A bare activity stands as the opener so the intent ServiceInfoActivity.start sends can
        // be read back from it.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ServiceInfoActivity.start(home, "PRODUCT" + id);
        ServiceInfoActivity page = Robolectric.buildActivity(ServiceInfoActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // Moves the looper clock on 50 ms a round so the page's delayed messages run.
        await(() -> page.getAdInfo() != null, 50);
        return page;
    }

    /** Connects the user's push channel as the app does once logged in; waits until the server has it. */
    public static void connectPushChannel(String user) throws Exception {
        // The phone is stored first, as the app has it stored once logged in.
        SpUtils.put(RuntimeEnvironment.getApplication(), "UserPhoneNum", user);
        WebSocketClientWrapper.getInstance().connect(WebSocketHelper.getWsUrl(user, "1"));
        // Waits up to 10000 ms for the server to see the channel.
        assertTrue(server.awaitConnected(user, 10000));
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Keeps the interrupt flag set instead of throwing, so callers need no checked
            // exception.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * WeChat's answer as WeChat sends it: the OpenSDK's message to the app's activity for it; the
     * intent that starts that activity.
     */
    public static Intent answerFromWeChat(BaseResp resp, Class<? extends Activity> to) {
        Application app = RuntimeEnvironment.getApplication();
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = to.getName();
        args.launchMode = 0;
        args.bundle = bundle;
        MMessageActV2.send(app, args);
        // Robolectric records the intent send starts instead of launching it; null comes back if
        // nothing was started.
        return shadowOf(app).getNextStartedActivity();
    }

    /** Scrolls the view onto the screen, as a user does, and checks that it shows there whole; where it shows. */
    public static Rect onScreen(View view) {
        // immediate is true, so any scroll happens without animation before the check.
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        Rect shown = new Rect();
        // The shown part must have the view's full height, so a view cut at the top or bottom
        // fails.
        assertTrue("not on screen", view.isShown() && view.getHeight() > 0
                && view.getGlobalVisibleRect(shown) && shown.height() == view.getHeight());
        return shown;
    }

    /** The texts of the visible, non-empty text views under the view. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        // An invisible or gone view hides its whole subtree, so none of its children are read.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        // Texts come depth first in child order; empty texts are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}

package com.lornelia.gamestream.core.ui.gamestream;

import static com.lornelia.cloud.TestHelper.await;
import static com.lornelia.cloud.TestHelper.connect;
import static com.lornelia.cloud.TestHelper.logIn;
import static com.lornelia.cloud.TestHelper.sleep;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lornelia.cloud.app.serviceinfo.ServiceInfoActivity;
import com.lornelia.cloud.bean.Connect;
import com.lornelia.cloud.receiver.AppBroadCastReceiver;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.ui.dialog.ConsumptionDialog;
import com.lornelia.gamestream.core.ui.dialog.DiscountPeriodDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.Arrays;
import java.util.List;

import standin.server.StandInServer;
import standin.stream.StreamHost;

/**
 * The game stream from the connect answer to the first picture: the meal of the stand-in
 * server's connect_service_choice goes through BaseAcitivity.startConnect to GameStreamActivity,
 * whose NvConnection joins the stand-in stream host; the stream has started once the host's key
 * frame is rebuilt (the loading screen goes). The host's notices then reach the screen, lost
 * frames mark the connection poor, and the in-stream menu works against the session.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStreamSessionTest {

    private static final String UNAME = "13800000061";
    /** The host's pay-per-use notice, a NOTIFY type that GameStreamPresenter handles. */
    private static final int NOTIFY_PAY_PER_USE = 3;
    private static final List<Integer> WARNING_LOOK =
            Arrays.asList(R.drawable.dl_float_menu_warring_transparent, R.drawable.dl_float_menu_warring_press);
    private StandInServer server;
    private ActivityController<ServiceInfoActivity> service;
    private ActivityController<GameStreamActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        if (service != null) {
            service.pause().stop().destroy();
        }
        server.stop();
    }

    @Test
    public void theConnectedMealStartsTheStreamAndTheHostsNoticeIsShown() throws Exception {
        GameStreamActivity stream = openStream(119);
        assertEquals(stream.getGStreamApp().getSessionKey(), server.streamHost().sessionKeys().get(0));

        server.streamHost().notifyClients(StreamHost.NOTIFY_BALANCE_LOW, 0);
        final TextView notice = stream.findViewById(R.id.tv_notifycation_msg);
        await(() -> notice.isShown());
        assertEquals(stream.getString(R.string.dl_tip_remind_the_balance), notice.getText().toString());

        // The host's promotion-period offer opens its dialog with the offer's tip.
        server.streamHost().offerDiscountPeriod("Play free until 8:00?", false);
        await(() -> ShadowDialog.getLatestDialog() instanceof DiscountPeriodDialog);
        TextView tip = ShadowDialog.getLatestDialog().findViewById(R.id.dl_prompt_content);
        assertEquals("Play free until 8:00?", tip.getText().toString());
    }

    /** Frames lost on the way give the floating ball (the speed view) its warning look. */
    @Test
    public void lostFramesGiveTheSpeedViewItsWarningLook() throws Exception {
        server.streamHost().loseVideoPackets(1);
        GameStreamActivity stream = openStream(119);
        final View speed = stream.getNetSpeedView();
        await(() -> speed.getBackground() instanceof BitmapDrawable && WARNING_LOOK.contains(
                shadowOf(((BitmapDrawable) speed.getBackground()).getBitmap()).getCreatedFromResId()), 500);
    }

    /**
     * The in-stream menu: a timed shutdown of 30 minutes is set, and Quit releases the machine;
     * back on the service page, its ad is shown.
     */
    @Test
    public void theMenuSetsATimedShutdownAndQuitReleasesTheMachine() throws Exception {
        GameStreamActivity stream = openStream(119);
        long opened = System.currentTimeMillis(); // the session started before
        AppBroadCastReceiver.quitSessionReceived = false;
        sleep(3000);
        long age = (System.currentTimeMillis() - opened) / 1000;
        tap(stream.getNetSpeedView()); // the floating ball opens the menu
        // It shows the time online since the session started (HH:mm:ss).
        final TextView online = stream.findViewById(R.id.tv_use_information_time);
        await(() -> online.getText().toString().contains(":"));
        String[] time = online.getText().toString().split(":");
        assertTrue(Integer.parseInt(time[0]) * 3600 + Integer.parseInt(time[1]) * 60 + Integer.parseInt(time[2]) >= age);
        // Taken off the window and put back, the use information still takes the next answer.
        View layer = stream.findViewById(R.id.use_information_layer);
        ViewGroup parent = (ViewGroup) layer.getParent();
        int index = parent.indexOfChild(layer);
        parent.removeView(layer);
        parent.addView(layer, index);
        online.setText("");
        int asked = server.requestsTo("api/index.php/serverMange/use_info").size();
        tap(stream.getNetSpeedView());
        await(() -> server.requestsTo("api/index.php/serverMange/use_info").size() > asked);
        await(() -> online.getText().toString().contains(":"));
        ShadowLooper.idleMainLooper();
        RecyclerView rows = stream.findViewById(R.id.rv_setting_menu);
        rows.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.tv_setting_item_normal).performClick();
        final View loading = stream.findViewById(R.id.frame_setting_loading);
        await(() -> loading.getVisibility() == View.GONE);
        stream.findViewById(R.id.rbtn_second_30).performClick();
        stream.findViewById(R.id.iv_timed_shutdown_ok).performClick();
        await(() -> !server.requestsTo("api/index.php/user/set_user_off_time").isEmpty());
        assertEquals("1", server.requestsTo("api/index.php/user/set_user_off_time").get(0).get("type"));

        stream.findViewById(R.id.tv_exit_use).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dl_prompt_confirm).performClick();
        await(() -> AppBroadCastReceiver.quitSessionReceived);
        assertEquals(1, server.requestsTo("api/index.php/serverMange/exit_server").size());
        assertEquals(service.get().getAdInfo().getPic_url(), AppBroadCastReceiver.quitAdImgUrl);
        assertTrue(stream.isFinishing());
        service.pause().resume();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(com.lornelia.cloud.R.id.box_ad_pager).isShown());
    }

    /**
     * The menu's promotion-period button on a paid game's session: without VIP its switch
     * offers the top-up; as a VIP it puts the session on the period, which the menu then shows,
     * until Continue on the host's pay-per-use notice takes it off (without VIP the notice shows the
     * server's refusal).
     */
    @Test
    public void thePeriodButtonOffersTheTopUpWithoutVipAndSwitchesAVipUntilPayPerUse() throws Exception {
        logIn(UNAME, "secret");
        server.setVip(UNAME, 1); // a paid game connects for a VIP only
        GameStreamActivity stream = openStream(201);
        server.setVip(UNAME, 0);
        switchToPeriod(stream);
        Button confirm = ShadowDialog.getLatestDialog().findViewById(R.id.dl_prompt_confirm);
        await(confirm::isShown);
        confirm.performClick(); // 101: the confirm button is now the top-up
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(intent -> "AppReceiver_Action_ReCharge".equals(intent.getAction())));

        server.setVip(UNAME, 1);
        switchToPeriod(stream);
        final TextView notice = stream.findViewById(R.id.tv_notifycation_msg);
        await(notice::isShown);
        tap(stream.getNetSpeedView());
        final TextView title = stream.findViewById(R.id.tv_use_information_title);
        await(() -> stream.getString(R.string.dl_promption_period).equals(title.getText().toString()));

        server.setVip(UNAME, 0);
        server.streamHost().notifyClients(NOTIFY_PAY_PER_USE, 0);
        await(() -> ShadowDialog.getLatestDialog() instanceof ConsumptionDialog);
        final ConsumptionDialog payPerUse = (ConsumptionDialog) ShadowDialog.getLatestDialog();
        payPerUse.getConfirmBtn().performClick(); // 101 without VIP
        await(() -> "Your balance is not enough. Top up to play.".contentEquals(payPerUse.getContentTv().getText()));
        payPerUse.findViewById(R.id.dl_prompt_cancel).performClick();
        server.setVip(UNAME, 1);
        server.streamHost().notifyClients(NOTIFY_PAY_PER_USE, 0);
        await(payPerUse::isShowing);
        payPerUse.getConfirmBtn().performClick();
        await(() -> !payPerUse.isShowing());
        tap(stream.getNetSpeedView());
        await(() -> stream.getString(R.string.dl_online_time).equals(title.getText().toString()));
    }

    /** Opens the menu, takes its promotion-period button and confirms the dialog it opens. */
    private static void switchToPeriod(GameStreamActivity stream) throws Exception {
        tap(stream.getNetSpeedView()); // the floating ball opens the menu
        final View button = stream.findViewById(R.id.tv_promotion_period);
        await(button::isShown);
        button.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dl_prompt_confirm).performClick();
    }

    /** Logs a member in, connects PRODUCT&lt;id&gt; and opens its stream until the first picture. */
    private GameStreamActivity openStream(int id) throws Exception {
        Connect.Meal meal = connect(UNAME, "secret", id).getData().getSer_data().get(0);

        // The product's service page, where the app connects once it has loaded (with its ad).
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ServiceInfoActivity.start(home, "PRODUCT" + id);
        service = Robolectric.buildActivity(ServiceInfoActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        ServiceInfoActivity screen = service.get();
        await(() -> screen.getAdInfo() != null);
        screen.startConnect(screen, meal);
        Intent launch = shadowOf(screen).getNextStartedActivity();
        controller = Robolectric.buildActivity(GameStreamActivity.class, launch).setup();
        GameStreamActivity stream = controller.get();
        // The surface the device would create starts the connection.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(stream.getStreamView()).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }

        // The loading screen goes when the first picture is decoded (or on a failed stage, which
        // hangs up, so that the notice below would not arrive).
        final View loading = stream.findViewById(R.id.frame_start_connect_loading);
        await(() -> loading.getVisibility() == View.GONE);
        return stream;
    }

    private static void tap(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }
}

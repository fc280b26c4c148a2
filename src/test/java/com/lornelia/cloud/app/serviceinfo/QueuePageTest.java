package com.lornelia.cloud.app.serviceinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.TextView;

import com.lornelia.cloud.R;
import com.lornelia.cloud.TestHelper;
import com.lornelia.cloud.app.queuefloating.FloatingService;
import com.lornelia.cloud.app.queuefloating.QueueFloatingManager;
import com.lornelia.cloud.app.quicklogin.QuickLoginActivity;
import com.lornelia.cloud.wiget.dialog.HintDialog;
import com.lornelia.cloud.core.dialog.QueuePageDialog;
import com.lornelia.cloud.mode.ApiFactory;
import com.lornelia.cloud.util.SpUtils;
import com.lornelia.cloud.util.UserUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;

/**
 * The queue: a visitor who connects while every machine is busy is queued, gets the
 * queue page and the queue bubble with their place, until a machine is offered. A member who
 * cancels an offered machine gives it back and is not queued again.
 */
@RunWith(RobolectricTestRunner.class)
public class QueuePageTest extends TestHelper {

    @Test
    public void aQueuedVisitorSeesTheBubbleUntilAMachineIsOffered() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The manager keeps the application of its first use; each test has its own.
        ReflectionHelpers.setStaticField(QueueFloatingManager.class, "instance", null);
        server.setMachines(0);

        QuickLoginActivity login = Robolectric.buildActivity(QuickLoginActivity.class).setup().get();
        login.findViewById(R.id.tv_just_looking_around).performClick();
        await(() -> !TextUtils.isEmpty(UserUtil.getUserId()), 50);
        // The visitor picked a server room for the free trial before.
        Map<String, String> room = new HashMap<>();
        room.put("uname", UserUtil.getUserId());
        room.put("select_idc", "{\"resid\":\"RES119\",\"select_idc\":\"1\"}");
        assertTrue(ApiFactory.getApi().setSelectedList(room).execute().body().isSuccess());

        ServiceInfoActivity.start(login, "PRODUCT119");
        ServiceInfoActivity page = Robolectric.buildActivity(ServiceInfoActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        await(() -> server.requestsTo("api/apk/get_allList.php").size() > 0, 50);
        page.findViewById(R.id.serviceInfoAct_connect).performClick();
        // No machine is free: the page asks whether to queue, and the visitor says yes.
        await(() -> ShadowDialog.getLatestDialog() instanceof HintDialog, 50);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_hint_rightBtn).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof QueuePageDialog, 50);
        Dialog queuePage = ShadowDialog.getLatestDialog();
        assertEquals("You are number 1 in the queue",
                ((TextView) queuePage.findViewById(R.id.core_dialog_queue_order)).getText().toString());
        assertTrue((Boolean) SpUtils.get(app, "key_is_in_queue", false));

        // The bubble is shown (ACTION_UPDATE, while in the queue) with the same place.
        Intent command = null;
        for (Intent started : shadowOf(app).getAllStartedServices()) {
            command = isFloatingService(started) ? started : command;
        }
        assertEquals(FloatingService.ACTION_UPDATE, command.getIntExtra(FloatingService.EXTRA_ACTION, 0));
        assertEquals("1", command.getStringExtra(FloatingService.EXTRA_QUEUE_NUM));

        // A machine comes free and is offered by push, which ends the queue: its flag and its bubble.
        server.setMachines(1);
        // The push is handled on the socket's thread: the flag is cleared just before the stop.
        await(() -> !(Boolean) SpUtils.get(app, "key_is_in_queue", true), 50);
        await(() -> {
            Intent stopped;
            do {
                stopped = shadowOf(app).getNextStoppedService();
            } while (stopped != null && !isFloatingService(stopped));
            return stopped != null;
        }, 50);
    }

    @Test
    public void cancellingADayPassOfferGivesTheMachineBackWithoutQueueingAgain() throws Exception {
        ReflectionHelpers.setStaticField(QueueFloatingManager.class, "instance", null);
        server.setMachines(0);
        ServiceInfoActivity page = vipServicePage("13800000107", 201);
        // The overnight button queues the member for the day pass; then a machine comes free.
        sleep(600); // ClickThrottle drops a tap within half a second of the last, on any screen
        page.findViewById(R.id.serviceInfoAct_overnight_btn).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof HintDialog, 50);
        Dialog question = ShadowDialog.getLatestDialog();
        question.findViewById(R.id.dialog_hint_rightBtn).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof QueuePageDialog, 50);
        server.setMachines(4);

        // Connecting again offers the held day pass (107) in the page's question dialog. Its
        // countdown runs out at once under the test clock, so the looper runs a task at a time.
        page.findViewById(R.id.serviceInfoAct_connect).performClick();
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 30000;
        while (!question.isShowing() && System.currentTimeMillis() < end) {
            if (main.getNextScheduledTaskTime().isZero()) {
                sleep(20);
            } else {
                main.runOneTask();
            }
        }
        assertTrue(question.isShowing());
        int inserts = server.requestsTo("api/index.php/queue/insert").size();
        int deletes = server.requestsTo("api/index.php/queue/delete").size();
        int toasts = ShadowToast.shownToastCount();
        question.findViewById(R.id.dialog_hint_leftBtn).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        await(() -> !loading.isShowing());
        ShadowLooper.idleMainLooper();
        assertEquals(deletes + 1, server.requestsTo("api/index.php/queue/delete").size());
        assertEquals(inserts, server.requestsTo("api/index.php/queue/insert").size());
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    private static boolean isFloatingService(Intent intent) {
        return FloatingService.class.getName().equals(intent.getComponent().getClassName());
    }
}

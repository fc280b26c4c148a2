/*
 * Checks ServiceInfoActivity against StandInServer through TestHelper's login and connect helpers.
 * The reset test walks the chain of hint dialogs: repair, then the question whether that helped,
 * then the restart offer, the restart request and, after the pushed finish, the connect button
 * restored. The billing test picks the day-pass row of a paid product's meal dialog and expects
 * GameStreamActivity to start with that meal's pay code as its order id. confirm() is the shared
 * step, waiting for a showing hint dialog with a given text and pressing its right button, so the
 * order of confirm calls is the order the page must show the dialogs in.
 */
package com.lornelia.cloud.app.serviceinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lornelia.base.communication.nvstream.http.GStreamApp;
import com.lornelia.base.communication.websocket.WebSocketClientWrapper;
import com.lornelia.cloud.R;
import com.lornelia.cloud.TestHelper;
import com.lornelia.cloud.bean.Connect;
import com.lornelia.cloud.wiget.dialog.MealChooseDialog;
import com.lornelia.gamestream.core.ui.gamestream.GameStreamActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The service page's reset: repair first, then, when the repair did not help, the restart;
 * and the billing choice of a paid product's connect.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceInfoActivityTest extends TestHelper {

    /**
     * Restart endpoint as the server's request log names it; requestsTo returns each request's
     * form fields.
     */
    private static final String RESTART = "api/index.php/serverMange/restart";

    @After
    public void disconnect() {
        // Closes the push socket opened by connectPushChannel, so the shared
        // WebSocketClientWrapper instance carries no connection into the next test.
        WebSocketClientWrapper.getInstance().disConnect();
    }

    @Test
    public void resetAfterAStreamRepairsThenRestartsUntilTheRestartIsPushed() throws Exception {
        Connect connect = connectFreeTrial("13800000071", "pw");
        // The restart's finish arrives by push, so without this channel the restart_finish dialog
        // would never appear.
        connectPushChannel("13800000071");
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ServiceInfoActivity.start(home, "PRODUCT119");
        ActivityController<ServiceInfoActivity> controller =
                Robolectric.buildActivity(ServiceInfoActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        ServiceInfoActivity page = controller.get();
        // The connect's meal starts the stream, as the page's presenter does with it.
        page.startConnect(page, connect.getData().getSer_data().get(0));

        page.findViewById(R.id.serviceInfoAct_reset).performClick();
        // Reset runs the repair first and reports it finished.
        confirm(page, R.string.tip_fix_service_finish);
        // The page is paused and resumed, as when leaving and returning, before the question
        // whether the problem is solved is expected.
        controller.pause().resume();
        confirm(page, R.string.prompt_to_ask_if_the_problem_is_solved);
        // The right button on that question leads to the restart offer, and confirming the offer
        // sends the restart request awaited below.
        confirm(page, R.string.dl_tip_reset_could_pc);
        await(() -> !server.requestsTo(RESTART).isEmpty());
        assertEquals("13800000071", server.requestsTo(RESTART).get(0).get("uname"));
        TextView connectButton = (TextView) page.findViewById(R.id.serviceInfoAct_connect);
        // While the restart runs the button reads restarting; after the pushed finish is confirmed
        // it must be clickable again with the use label.
        await(() -> page.getString(R.string.restarting).contentEquals(connectButton.getText()), 50);
        confirm(page, R.string.restart_finish);
        assertTrue(connectButton.isClickable());
        assertEquals(page.getString(R.string.use), connectButton.getText().toString());
    }

    @Test
    public void aVipMemberChoosesTheDayPassOfAPaidProductAndItsOrderIsStreamed() throws Exception {
        ServiceInfoActivity page = vipServicePage("13800000072", 201);
        // The page's arc has no background; it draws itself.
        assertFalse(page.findViewById(R.id.serviceInfoAct_arcLayout).willNotDraw());

        page.findViewById(R.id.serviceInfoAct_connect).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof MealChooseDialog, 50);
        ListView meals = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_chooseMeal_list);
        // The second row is the day pass.
        View row = meals.getAdapter().getView(1, null, meals);
        Connect.Meal dayPass = (Connect.Meal) row.findViewById(R.id.choose_meal_item_name).getTag();
        row.performClick();
        // The row's click starts the stream at once, and the GStreamApp extra carries that meal's
        // pay code as order id.
        Intent stream = shadowOf(page).getNextStartedActivity();
        assertEquals(GameStreamActivity.class.getName(), stream.getComponent().getClassName());
        GStreamApp started = stream.getParcelableExtra("com.lornelia.gamestream.KEY_GSTREAM_KEY");
        assertEquals(dayPass.getPaycode(), started.getOrderId());
    }

    /** Waits for the hint dialog that says the text, then taps its right-hand button. */
    private static void confirm(Activity page, int text) throws Exception {
        // A one-element array lets the lambda hand the found dialog out, since a lambda can only
        // capture effectively final locals.
        final Dialog[] found = new Dialog[1];
        await(() -> {
            // Every dialog shown so far is scanned, not only the latest, and the last showing one
            // with the text wins.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                TextView content = (TextView) dialog.findViewById(R.id.dialog_hint_content);
                if (dialog.isShowing() && content != null && page.getString(text).contentEquals(content.getText())) {
                    found[0] = dialog;
                }
            }
            return found[0] != null;
        }, 100);
        // Always presses the right-hand button; each confirm call above relies on that button
        // moving the chain forward.
        found[0].findViewById(R.id.dialog_hint_rightBtn).performClick();
    }
}

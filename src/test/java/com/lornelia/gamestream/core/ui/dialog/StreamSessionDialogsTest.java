package com.lornelia.gamestream.core.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.lornelia.base.communication.nvstream.http.GStreamApp;
import com.lornelia.base.components.AppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import standin.server.StandInServer;

/** The stream's restart offer and quit question (J45). */
@RunWith(RobolectricTestRunner.class)
public class StreamSessionDialogsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void restartFeedbackAsksTheAppForCustomerService() {
        RestartDialog dialog = new RestartDialog(activity);
        dialog.showRestartDialog("c1", "u1", "t1", "", true);
        dialog.findViewById(com.lornelia.gamestream.core.R.id.dl_prompt_cancel).performClick();

        List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
        assertEquals(RestartDialog.ACTION_CONTACT_CUSTOMER_SERVICE, sent.get(sent.size() - 1).getAction());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aRefusedQuitStaysInTheStream() throws Exception {
        AppInfo.obtainAppInfo(activity.getApplication());
        StandInServer server = StandInServer.start();
        try {
            GStreamApp app = new GStreamApp();
            app.setUserName("13800000041");
            app.setToken("t1");
            QuitSessionDialog dialog = new QuitSessionDialog(activity);
            dialog.showQuitSessionDialog(app, 30);
            dialog.getConfirmBtn().performClick();
            String quitting = activity.getString(com.lornelia.gamestream.core.R.string.binding2_quitting);
            for (int i = 0; i < 200 && quitting.equals(dialog.getContentTv().getText().toString()); i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            assertEquals("No running service", dialog.getContentTv().getText().toString());
            assertEquals("13800000041", server.requestsTo("api/index.php/serverMange/exit_server").get(0).get("uname"));
            assertFalse(activity.isFinishing());
            for (Intent sent : shadowOf(activity.getApplication()).getBroadcastIntents()) {
                assertFalse(QuitSessionDialog.ACTION_QUIT_SESSION.equals(sent.getAction()));
            }
        } finally {
            server.stop();
        }
    }
}

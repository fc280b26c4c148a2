/*
 * Walks the queue assistant round trip for a logged-in member. Settings first shows the row as
 * off, and a tap opens QueueAssistActivity. Tapping the assist screen's row selects the switch and
 * sends is_open 1 to set_queue_assist. After the assist screen closes, Settings is restarted and
 * must show on, and a reopened assist screen must start selected. Settings is paused and stopped
 * while the assist screen is up, so the on text is read only after restart and resume.
 */
package com.lornelia.cloud.app.ququeassist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.lornelia.cloud.R;
import com.lornelia.cloud.TestHelper;
import com.lornelia.cloud.app.setting.SettingActivity;
import com.lornelia.cloud.wiget.view.SimpleItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The queue assistant, opened from Settings: the switch goes to the server and stays there. */
@RunWith(RobolectricTestRunner.class)
public class QueueAssistActivityTest extends TestHelper {

    @Test
    public void switchingItOnIsSentToTheServerAndShownBackInSettings() throws Exception {
        logIn("13800000025", "secret25");

        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        final Activity settings = controller.get();
        final SimpleItemView item = settings.findViewById(R.id.settingAct_queuing_assistance);
        // Waiting for the off text fixes the starting state, so the on text checked later can only
        // come from the switch set below.
        await(() -> settings.getString(R.string.setting_close).equals(item.getTipText().getText().toString()));
        sleep(600); // ClickThrottle drops a tap within half a second of the last, on any screen
        item.performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(QueueAssistActivity.class.getName(), next.getComponent().getClassName());
        controller.pause().stop();

        final Activity assist = Robolectric.buildActivity(QueueAssistActivity.class, next).setup().get();
        assist.findViewById(R.id.ll_auxiliary_queue).performClick();
        await(() -> assist.findViewById(R.id.iv_auxiliary_queue).isSelected());
        // get(0) is the first recorded request to that path, and is_open is the value the switch
        // sent: "1" for on.
        assertEquals("1", server.requestsTo("api/index.php/user/set_queue_assist").get(0).get("is_open"));

        // Back on Settings: the row shows it on, and the screen opened again starts from on.
        assist.finish();
        controller.restart().resume();
        assertEquals(settings.getString(R.string.setting_open), item.getTipText().getText().toString());
        assertTrue(item.getTipText().isShown());
        sleep(600);
        item.performClick();
        // The second tap also needs the 600 ms pause above; otherwise the throttle drops it and
        // getNextStartedActivity has no intent to return.
        Activity reopened = Robolectric.buildActivity(QueueAssistActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        assertTrue(reopened.findViewById(R.id.iv_auxiliary_queue).isSelected());
    }
}

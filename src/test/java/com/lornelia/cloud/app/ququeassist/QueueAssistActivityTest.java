package com.lornelia.cloud.app.ququeassist;

import static org.junit.Assert.assertEquals;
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

/** The queue assistant (J25), opened from Settings: the switch goes to the server and stays there. */
@RunWith(RobolectricTestRunner.class)
public class QueueAssistActivityTest extends TestHelper {

    @Test
    public void switchingItOnIsStoredByTheServerAndShownInSettings() throws Exception {
        logIn("13800000025", "secret25");

        final Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        final SimpleItemView item = settings.findViewById(R.id.settingAct_queuing_assistance);
        await(() -> settings.getString(R.string.setting_close).equals(item.getTipText().getText().toString()));
        sleep(600); // ClickThrottle drops a tap within half a second of the last, on any screen
        item.performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(QueueAssistActivity.class.getName(), next.getComponent().getClassName());

        final Activity assist = Robolectric.buildActivity(QueueAssistActivity.class, next).setup().get();
        assist.findViewById(R.id.ll_auxiliary_queue).performClick();
        await(() -> assist.findViewById(R.id.iv_auxiliary_queue).isSelected());
        assertEquals("1", server.requestsTo("api/index.php/user/set_queue_assist").get(0).get("is_open"));

        final Activity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        final SimpleItemView shown = again.findViewById(R.id.settingAct_queuing_assistance);
        await(() -> again.getString(R.string.setting_open).equals(shown.getTipText().getText().toString()));
    }
}

package com.lornelia.gamestream.core.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.lornelia.gamestream.core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** In-stream billing notices (J49): the low-balance recharge offer and the stop-using notice. */
@RunWith(RobolectricTestRunner.class)
public class SessionNoticeDialogsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void rechargeConfirmAsksTheAppToOpenRecharge() {
        RechargeDialog dialog = new RechargeDialog(activity);
        dialog.showRemindTheRechargeDialog("");
        assertEquals(activity.getString(R.string.binding_recharge_remind), dialog.getContentTv().getText().toString());
        dialog.getConfirmBtn().performClick();

        List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
        assertEquals("AppReceiver_Action_ReCharge", sent.get(sent.size() - 1).getAction());
        assertEquals("com.lornelia.cloud.receiver.AppBroadCastReceiver", sent.get(sent.size() - 1).getComponent().getClassName());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void stopUsingCannotBeCancelledAndItsConfirmEndsTheStream() {
        final int[] confirmed = {0};
        StopUsingDialog dialog = new StopUsingDialog(activity);
        dialog.setOnConfirmClickListener(new StopUsingDialog.StopUsingConfirmListener() {
            @Override
            public void onConfrim() {
                confirmed[0]++;
            }
        });
        dialog.showStopUsingDialog(activity, "balance used up");
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());

        dialog.getConfirmBtn().performClick();
        assertEquals(1, confirmed[0]);
        assertTrue(activity.isFinishing());
    }
}

/*
 * Checks the safety-code dialog against a code stored in preferences. A wrong code neither calls
 * the listener nor closes the dialog. The right code calls the listener once and closes it, and
 * with "don't ask again" ticked it also makes isVerifyRequired false until the stored check time
 * is more than an hour old.
 */
package com.lornelia.cloud.app.accountassistant.safetycode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.Base64;
import android.widget.CheckBox;
import android.widget.EditText;

import com.lornelia.cloud.R;
import com.lornelia.cloud.util.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The stored safety code must be typed; "don't ask again" spares the check for one hour. */
@RunWith(RobolectricTestRunner.class)
public class SafetyCodeVerifyDialogTest {

    @Test
    public void rightCodeVerifiesAndDontAskAgainLastsOneHour() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Stored as Base64 of the UTF-8 bytes, which is the form the dialog compares the typed
        // code against.
        SpUtils.put(activity, "key_safety_code", Base64.encodeToString("2468".getBytes("UTF-8"), Base64.NO_WRAP));
        final int[] verified = {0};
        SafetyCodeVerifyDialog dialog = new SafetyCodeVerifyDialog(activity);
        dialog.setVerifyListener(new SafetyCodeVerifyDialog.VerifyListener() {
            @Override
            public void onVerified() {
                verified[0]++;
            }
        });
        dialog.show();
        EditText code = (EditText) dialog.findViewById(R.id.safetycode_verify_id_code);
        CheckBox dontAsk = (CheckBox) dialog.findViewById(R.id.safetycode_verify_id_check);
        // While the code is required, "don't ask again" starts unticked.
        assertFalse(dontAsk.isChecked());

        code.setText("1357");
        dialog.findViewById(R.id.safetycode_verify_id_ok).performClick();
        // A wrong code leaves the counter at zero and keeps the dialog open for another try.
        assertEquals(0, verified[0]);
        assertTrue(dialog.isShowing());

        code.setText("2468");
        dontAsk.setChecked(true);
        dialog.findViewById(R.id.safetycode_verify_id_ok).performClick();
        assertEquals(1, verified[0]);
        assertFalse(dialog.isShowing());
        // Ticking the box and confirming stores a check time, so no check is needed right after.
        assertFalse(SafetyCodeVerifyDialog.isVerifyRequired(activity));

        // The check time is moved 61 × 60 × 1000 = 3,660,000 ms back, just past the hour of
        // 3,600,000 ms, so the code is required again.
        SpUtils.put(activity, "key_safety_code_checked_time", System.currentTimeMillis() - 61 * 60 * 1000L);
        assertTrue(SafetyCodeVerifyDialog.isVerifyRequired(activity));
    }
}

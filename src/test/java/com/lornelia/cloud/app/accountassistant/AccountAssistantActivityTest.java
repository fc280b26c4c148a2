/*
 * Checks that the account assistant asks for the safety code before adding a game account, using
 * only stored preferences and no server. Clicking add first shows the verify dialog and starts no
 * screen. Typing the stored code and confirming then starts the add-account screen.
 */
package com.lornelia.cloud.app.accountassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.util.Base64;
import android.widget.EditText;

import com.lornelia.cloud.R;
import com.lornelia.cloud.app.accountassistant.GameAccountAdd.GameAccountAddActivity;
import com.lornelia.cloud.app.accountassistant.safetycode.SafetyCodeVerifyDialog;
import com.lornelia.cloud.util.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The account assistant asks for the safety code before a game account is added. */
@RunWith(RobolectricTestRunner.class)
public class AccountAssistantActivityTest {

    @Test
    public void addingAGameAccountAsksForTheSafetyCode() throws Exception {
        // The privacy terms are agreed and a safety code is set, as their screens store them.
        SpUtils.put(RuntimeEnvironment.getApplication(), "key_account_assitant_agree_privacy", true);
        SpUtils.put(RuntimeEnvironment.getApplication(), "key_safety_code_state", 2);
        // The code is stored as Base64 of its UTF-8 bytes, with no line break, and the typed
        // "2468" below must match it.
        SpUtils.put(RuntimeEnvironment.getApplication(), "key_safety_code",
                Base64.encodeToString("2468".getBytes("UTF-8"), Base64.NO_WRAP));
        AccountAssistantActivity assistant = Robolectric.buildActivity(AccountAssistantActivity.class).setup().get();

        assistant.findViewById(R.id.account_assistant_id_add).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SafetyCodeVerifyDialog);
        // The add screen must not start while the dialog is still waiting for the code.
        assertNull(shadowOf(assistant).getNextStartedActivity());

        ((EditText) dialog.findViewById(R.id.safetycode_verify_id_code)).setText("2468");
        dialog.findViewById(R.id.safetycode_verify_id_ok).performClick();
        // getNextStartedActivity returns the first screen started since the last call, which here
        // is the one started after the code was confirmed.
        assertEquals(GameAccountAddActivity.class.getName(),
                shadowOf(assistant).getNextStartedActivity().getComponent().getClassName());
    }
}

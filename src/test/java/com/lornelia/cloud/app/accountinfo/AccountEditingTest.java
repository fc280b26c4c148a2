package com.lornelia.cloud.app.accountinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lornelia.cloud.R;
import com.lornelia.cloud.TestHelper;
import com.lornelia.cloud.app.accountassistant.AccountAssistantActivity;
import com.lornelia.cloud.app.accountassistant.safetycode.SafetyCodeActivity;
import com.lornelia.cloud.app.accountinfo.modifynickname.ModifyNicknameActivity;
import com.lornelia.cloud.app.bindphone.BindPhoneNumActivity;
import com.lornelia.cloud.app.changepwd.ChangePwdActivity;
import com.lornelia.cloud.util.SpUtils;
import com.lornelia.cloud.wiget.view.SimpleItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Account screens, opened as the app opens them, with the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountEditingTest extends TestHelper {

    @Test
    public void theNicknameScreensSaveButtonChangesTheNickname() throws Exception {
        logIn("13800000041", "secret1");
        // AccountInfoActivity.nicknameClicked builds this intent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModifyNicknameActivity.class)
                .putExtra("nickname", "old");
        ModifyNicknameActivity activity = Robolectric.buildActivity(ModifyNicknameActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.modifyNicknameAct_nickname)).setText("Newname");

        sleep(600); // ClickThrottle drops a tap within half a second of the last, on any screen
        activity.getTitleBar().getmTvRight().performClick();
        await(activity::isFinishing);
        assertEquals(20, shadowOf(activity).getResultCode());
        assertEquals("Newname", shadowOf(activity).getResultIntent().getStringExtra("nickname"));

        // A reopened account info shows the saved name.
        TextView nickname = ((SimpleItemView) Robolectric.buildActivity(AccountInfoActivity.class).setup().get()
                .findViewById(R.id.accountInfoAct_nickname)).getTipText();
        assertTrue(nickname.isShown());
        assertEquals("Newname", nickname.getText().toString());
    }

    @Test
    public void getCodeOnTheChangePasswordScreenSendsAnSms() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ChangePwdActivity.startForResult(from, "Change password", "13800000042", 1);
        Activity activity = Robolectric.buildActivity(ChangePwdActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();

        sleep(600);
        activity.findViewById(R.id.changePwdAct_getVerifyCode).performClick();
        await(() -> server.smsCode("13800000042") != null);
    }

    @Test
    public void getCodeOnTheBindPhoneScreenSendsAnSms() throws Exception {
        // AccountInfoActivity opens it this way when no phone is bound.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BindPhoneNumActivity.class);
        Activity activity = Robolectric.buildActivity(BindPhoneNumActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.bindPhoneAct_phoneNum)).setText("13800000043");

        sleep(600);
        activity.findViewById(R.id.bindPhoneAct_getVerifyCode).performClick();
        await(() -> server.smsCode("13800000043") != null);
    }

    @Test
    public void theAccountAssistantOpensAndItsTitleButtonLeadsToTheSafetyCode() {
        // A safety code was set before (SafetyCodeActivity keeps state 3).
        SpUtils.put(RuntimeEnvironment.getApplication(), "key_safety_code_state", 3);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountAssistantActivity.class);
        AccountAssistantActivity activity = Robolectric.buildActivity(AccountAssistantActivity.class, intent).setup().get();

        // The title bar's buttons in order: back, then the right-hand icon.
        List<View> buttons = activity.getTitleBar().getFocusables(View.FOCUS_FORWARD);
        ((ImageButton) buttons.get(buttons.size() - 1)).performClick();
        assertEquals(SafetyCodeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}

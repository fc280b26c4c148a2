/*
 * Adds the fragment to a bare support activity and registers a listener that records each number
 * it receives. It then types a ten-, a twelve- and an eleven-character number in turn, tapping
 * send after each, and checks that only the last reaches the listener. AppInfo.obtainAppInfo runs
 * first with the application. The theme is set on the controller's activity before setup, so it is
 * in place when the content is created.
 */
package com.lornelia.cloud.app.quicklogin.onekeylogin;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import com.lornelia.base.components.AppInfo;
import com.lornelia.cloud.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The phone number page passes a number on only when it has exactly 11 characters. */
@RunWith(RobolectricTestRunner.class)
public class OneKeyLoginFragmentTest {

    @Test
    public void onlyAnElevenDigitNumberReachesTheListener() {
        AppInfo.obtainAppInfo(RuntimeEnvironment.getApplication());
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        // The rejection snackbar needs an AppCompat theme.
        controller.get().setTheme(R.style.Theme_AppCompat_Light);
        FragmentActivity activity = controller.setup().get();
        OneKeyLoginFragment fragment = OneKeyLoginFragment.newInstance("");
        final List<String> numbers = new ArrayList<>();
        fragment.setPhoneNumberListener(new OneKeyLoginFragment.OnPhoneNumberListener() {
            @Override
            public void onPhoneNumberInput(String phoneNumber) {
                numbers.add(phoneNumber);
            }
        });
        // commitNow attaches the fragment synchronously, so getView below already returns its
        // inflated layout.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View root = fragment.getView();
        EditText input = root.findViewById(R.id.et_frag_one_key_login_input_phone_number);
        View send = root.findViewById(R.id.tv_frag_one_key_login_send_verification_code);

        // The lengths run 10, 12, 11 in that order, so the two rejected numbers come first. A
        // listener that fired for them would leave extra entries ahead of the accepted one, and
        // the size check would fail.
        for (String typed : new String[]{"1380013800", "138001380001", "13800138000"}) {
            input.setText(typed);
            send.performClick();
        }

        assertEquals(1, numbers.size());
        assertEquals("13800138000", numbers.get(0));
    }
}

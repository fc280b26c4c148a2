/*
 * Sends each broadcast action to AppBroadCastReceiver by its component name and checks which
 * screen it starts, or which static flags it sets. broadcast runs the main looper before it reads
 * the next started activity, so the receiver has already run. The user type set through UserUtil
 * decides how the quit-session and contact-service actions are handled. So each case sets the type
 * before its broadcast.
 */
package com.lornelia.cloud.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kf5.sdk.helpcenter.ui.HelpCenterTypeActivity;
import com.lornelia.cloud.R;
import com.lornelia.cloud.activity.WebViewActivity;
import com.lornelia.cloud.util.AppConstants;
import com.lornelia.cloud.util.UserUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The stream's broadcasts to the manifest-declared receiver: recharge opens the web top-up
 * (the app's charge type is "1"), quitting a visitor's session marks the trial as over, and
 * "contact service" opens the web chat for visitors and the KF5 help centre for members.
 */
@RunWith(RobolectricTestRunner.class)
public class AppBroadCastReceiverTest {

    /**
     * Read when each test instance is built, so it is the application of that test's environment.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void rechargeOpensTheWebTopUpAndAVisitorsQuitEndsTheTrial() {
        // Recharge must open WebViewActivity with the top-up URL constant as its URL extra.
        Intent page = broadcast(AppBroadCastReceiver.ACTION_RECHARGE);
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(AppConstants.alipayAddMoneyUrl, page.getStringExtra(WebViewActivity.EXTRA_URL));

        // The static flag is cleared first, so the member case below shows that a member's quit
        // leaves it false.
        AppBroadCastReceiver.visitorQuit = false;
        UserUtil.setUserType("member");
        // A member's quit still sets quitSessionReceived, but not visitorQuit.
        broadcast(AppBroadCastReceiver.ACTION_QUIT_SESSION);
        assertFalse(AppBroadCastReceiver.visitorQuit);
        assertTrue(AppBroadCastReceiver.quitSessionReceived);

        UserUtil.setUserType("visitor");
        // Same action with the visitor type; only now does visitorQuit become true.
        broadcast(AppBroadCastReceiver.ACTION_QUIT_SESSION);
        assertTrue(AppBroadCastReceiver.visitorQuit);
    }

    @Test
    public void contactServiceIsTheWebChatForVisitorsAndTheHelpCentreForMembers() {
        UserUtil.setUserType("visitor");
        // The action is written out as a literal string, as the stream sends it, not read from a
        // constant.
        Intent page = broadcast("com.lornelia.gamestream.KEY_CONTACT_CUSTOMER_SERVICE");
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://support.cloud.example/kchat/", page.getStringExtra(WebViewActivity.EXTRA_URL));

        UserUtil.setUserType("member");
        Intent help = broadcast("com.lornelia.gamestream.KEY_CONTACT_CUSTOMER_SERVICE");
        assertEquals(HelpCenterTypeActivity.class.getName(), help.getComponent().getClassName());
        // The help centre is built from the intent the receiver started. Its first content child
        // must then show the unreachable-service text.
        Activity screen = Robolectric.buildActivity(HelpCenterTypeActivity.class, help).setup().get();
        TextView text = (TextView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(app.getString(R.string.kf5_service_unreachable), text.getText().toString());
    }

    /** Sends the broadcast as the stream does, by the receiver's component name; the next started screen. */
    private Intent broadcast(String action) {
        Intent intent = new Intent(action);
        // An explicit component means the manifest-declared receiver gets the intent by name, with
        // no intent filter needed.
        intent.setComponent(new ComponentName(app, "com.lornelia.cloud.receiver.AppBroadCastReceiver"));
        app.sendBroadcast(intent);
        // Delivery is queued on the main looper; idling it runs onReceive before the started
        // activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Gives null when the receiver started nothing; the quit-session calls ignore this value.
        return shadowOf(app).getNextStartedActivity();
    }
}

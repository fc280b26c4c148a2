/*
 * Checks that pushes from the server reach the screens that show them. Each test builds its screen
 * first, connects the push channel for the same user name, then pushes. It then polls in 100 ms
 * steps until the view changes: the mine-tab message icon's background for a message-centre push,
 * and the stream's notice text for a billing push. The push client is a singleton, so the @After
 * method disconnects it, and the next test then connects afresh.
 */
package com.lornelia.cloud.websocket;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornelia.base.communication.nvstream.http.GStreamApp;
import com.lornelia.base.communication.websocket.WebSocketClientWrapper;
import com.lornelia.cloud.R;
import com.lornelia.cloud.TestHelper;
import com.lornelia.cloud.app.home.HomePageActivity;
import com.lornelia.cloud.util.SpUtils;
import com.lornelia.cloud.util.UserUtil;
import com.lornelia.gamestream.core.ui.gamestream.GameStreamActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Pushes from the stand-in server's push channel that screens show: the message centre's red dot
 * on the home page and the billing notices on the stream.
 */
@RunWith(RobolectricTestRunner.class)
public class PushNoticesTest extends TestHelper {

    private static final String UNAME = "13800000042";

    @After
    public void disconnect() {
        // WebSocketClientWrapper is a singleton, so a connection left open would carry over into
        // the next test.
        WebSocketClientWrapper.getInstance().disConnect();
    }

    @Test
    public void aMessageCentrePushMarksTheMessagesOfTheMineTabNew() throws Exception {
        // Members have the mine tab.
        SpUtils.put(RuntimeEnvironment.getApplication(), "UserPhoneNum", UNAME);
        // Set before the home page is built; as the comment above says, only members get the mine
        // tab.
        UserUtil.setUserType("member");
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        // final so the polling lambda can read it.
        final ImageView messages = (ImageView) home.findViewById(R.id.minetab_msg);

        connectPushChannel(UNAME);
        server.push(UNAME, "message_center", Collections.<String, Object>singletonMap("msg_title", "Welcome"));
        // Passes once the icon's background is a drawable created from minetab_msg_new; a null
        // background keeps the poll going.
        await(() -> messages.getBackground() != null
                && shadowOf(messages.getBackground()).getCreatedFromResId() == R.mipmap.minetab_msg_new, 100);
    }

    @Test
    public void aBillingPushShowsItsTextOnTheStream() throws Exception {
        // These values only fill the launch extras the stream screen needs to set itself up.
        GStreamApp stream = new GStreamApp();
        stream.setHost("127.0.0.1");
        stream.setControlPort(58001);
        stream.setVideoPort(58002);
        stream.setAudioPort(58003);
        stream.setTestNetDelayPort(58004);
        stream.setCid("7");
        stream.setcType("1");
        stream.setSessionKey("key");
        stream.setUserName(UNAME);
        stream.setTourists("0");
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        // The launch goes through a plain activity. The intent it starts is then used to build
        // GameStreamActivity, as the system would.
        GameStreamActivity.launchForGameStreamActivity(launcher, stream);
        GameStreamActivity activity = Robolectric.buildActivity(GameStreamActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup().get();
        final TextView notice = (TextView) activity.findViewById(R.id.tv_notifycation_msg);

        connectPushChannel(UNAME);
        Map<String, Object> data = new HashMap<>();
        // "7" matches the stream's cid set above.
        data.put("cid", "7");
        data.put("msg", "Your time ends in 5 minutes");
        server.push(UNAME, "push_time_msg", data);
        // Passes once the notice view shows the pushed msg text exactly.
        await(() -> "Your time ends in 5 minutes".equals(notice.getText().toString()), 100);
    }
}

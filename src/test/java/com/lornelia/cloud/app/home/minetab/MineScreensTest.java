package com.lornelia.cloud.app.home.minetab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lornelia.cloud.R;
import com.lornelia.cloud.TestHelper;
import com.lornelia.cloud.app.about.AboutUsActivity;
import com.lornelia.cloud.app.debug.OpenDebugActivity;
import com.lornelia.cloud.app.home.HomePageActivity;
import com.lornelia.gamestream.core.widget.bottomnavigationbar.BottomBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The Mine tab's tiles, its feedback dialog and the about screen. */
@RunWith(RobolectricTestRunner.class)
public class MineScreensTest extends TestHelper {

    @Test
    public void theMineTilesOpenAboutUsAndSendABadRating() throws Exception {
        // Only a member's home page has the Mine tab.
        logIn("13800000051", "secret1");
        // SendTheVerificationCodeFragment.navigateToHome opens the home page this way.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomePageActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .putExtra("com.lornelia.cloud.activity.KEY_FROM_LOGIN_PAGE", true);
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class, intent).setup().get();
        ((BottomBar) home.findViewById(R.id.bottom_bar_home)).getItem(2).performClick();
        // Lays the tab out, so its tiles exist and have a size before they are looked up.
        drawFrames(home);

        // The tiles are found by their words, as a user finds them; about us is the last tile.
        // ClickThrottle drops a tap within half a second of the last, on any screen.
        sleep(600);
        tile(home, R.string.about_us).performClick();
        assertEquals(AboutUsActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // ButterKnife and ClickThrottle take the next tap after the main looper ran and 500 ms.
        ShadowLooper.idleMainLooper();
        sleep(600);
        tile(home, R.string.minetab_leave_suggestion).performClick();
        Dialog feedback = ShadowDialog.getLatestDialog();
        assertTrue(feedback.isShowing());
        // The dissatisfied face is what the server receives as evaluateLevel "3".
        feedback.findViewById(R.id.feedback_dlg_dissatisfed).performClick();
        ((EditText) feedback.findViewById(R.id.feedback_dlg_input_feedback)).setText("Lags");
        feedback.findViewById(R.id.feedback_dlg_submit).performClick();
        // Submitting sends in the background, so the test waits until the server has the request.
        await(() -> !server.requestsTo("api/v1/dlclient/user_feedback").isEmpty());
        List<Map<String, String>> sent = server.requestsTo("api/v1/dlclient/user_feedback");
        // Exactly one request: a single submit must not send the feedback twice.
        assertEquals(1, sent.size());
        assertEquals("3", sent.get(0).get("evaluateLevel"));
    }

    @Test
    public void fiveTapsOnTheLogoShowTheDiagnosticsWithTheDebugLink() {
        // A bare activity to start from; setupContent starts the about screen from it, and that
        // intent is replayed below.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        AboutUsActivity.setupContent(from);
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        View panel = about.findViewById(R.id.ll_debug_mode);
        // The diagnostics panel stays hidden until the logo has been tapped.
        assertEquals(View.GONE, panel.getVisibility());

        // The fifth tap is the one that shows the panel.
        for (int i = 0; i < 5; i++) {
            about.findViewById(R.id.iv_open_debug_mode).performClick();
        }
        assertEquals(View.VISIBLE, panel.getVisibility());
        TextView debugLink = about.findViewById(R.id.tv_open_debug_mode);
        assertEquals(about.getString(R.string.open_debug_mode), debugLink.getText().toString());
        // The last logo tap was just now; without the wait, ClickThrottle would drop the tap on
        // the link.
        sleep(600);
        debugLink.performClick();
        assertEquals(OpenDebugActivity.class.getName(),
                shadowOf(about).getNextStartedActivity().getComponent().getClassName());
    }

    private static View tile(Activity activity, int text) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches any view whose text contains the word, ignoring case.
        activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(text),
                View.FIND_VIEWS_WITH_TEXT);
        // More than one match would make the tap land on the wrong tile, so exactly one is
        // required.
        assertEquals(1, found.size());
        // A user scrolls the tab to the tile and taps it where it shows whole.
        View tile = found.get(0);
        onScreen(tile);
        return tile;
    }
}

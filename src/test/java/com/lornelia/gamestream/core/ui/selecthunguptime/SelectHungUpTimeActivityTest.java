/*
 * Tests the hung-up-time selection screen under Robolectric. It logs an account in through the
 * Retrofit Api, opens the activity with that account name as an extra, and checks three things:
 * the check marks, the dividers drawn by the list's first item decoration, and the off-time
 * requests the server records after a preset and then a custom choice. A second test opens the
 * screen for an account that was never logged in and expects an empty list with the common error
 * text.
 */
package com.lornelia.gamestream.core.ui.selecthunguptime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lornelia.cloud.TestHelper;
import com.lornelia.cloud.mode.Api;
import com.lornelia.dlbaselib.util.CryptoUtil;
import com.lornelia.dlbaselib.util.ParamSigner;
import com.lornelia.gamestream.core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** The idle shutdown screen lists and saves the off time with the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SelectHungUpTimeActivityTest extends TestHelper {

    private static SelectHungUpTimeActivity open(String userName) {
        // The extra key is spelled out in full here, so it has to match the key the activity reads
        // exactly, character for character.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectHungUpTimeActivity.class)
                .putExtra("com.lornelia.gamestream.core.ui.selecthunguptim.KEY_USER_NAME", userName);
        // setup() takes the activity through create, start and resume, so its list and adapter
        // exist before the test reads them.
        return Robolectric.buildActivity(SelectHungUpTimeActivity.class, intent).setup().get();
    }

    @Test
    public void theListShowsTheStoredTimeAndAPresetIsSaved() throws Exception {
        Map<String, String> login = new HashMap<>();
        login.put("uname", "13800000031");
        login.put("upasswd", CryptoUtil.encodePassword("secret1"));
        // The auth value is signed over a map that already holds uname and upasswd, so those two
        // must be put in first.
        login.put("auth", CryptoUtil.getAuth(ParamSigner.buildSignData(login)));
        // execute() makes the login call synchronously, so the account already exists before the
        // activity asks for its off time.
        new Retrofit.Builder().baseUrl("http://main.cloud.example/").addConverterFactory(GsonConverterFactory.create())
                .build().create(Api.class).login(login).execute();

        final SelectHungUpTimeActivity activity = open("13800000031");
        final RecyclerView list = activity.getRV();
        await(() -> list.getAdapter().getItemCount() == 5);
        // An exact 800 by 1200 layout gives the list child views to inspect and fixes the width
        // that the divider rectangles are checked against.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 1200);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.iv_hung_up_time_check).getVisibility());
        assertEquals(View.INVISIBLE, list.getChildAt(2).findViewById(R.id.iv_hung_up_time_check).getVisibility());

        // Each item's divider is drawn across the list's width in the space just below the item.
        final List<RectF> drawn = new ArrayList<>();
        // Each rect is copied, so the recorded value stays the same even if the decoration reuses
        // one object.
        list.getItemDecorationAt(0).onDraw(new Canvas() {
            @Override
            public void drawRect(RectF rect, Paint paint) {
                drawn.add(new RectF(rect));
            }
        }, list, new RecyclerView.State());
        assertEquals(5, drawn.size());
        for (int i = 0; i < 5; i++) {
            int bottom = list.getChildAt(i).getBottom();
            // For example, a row whose bottom is 150 must get the rectangle (0, 150, 800, 151).
            assertEquals(new RectF(0, bottom, 800, bottom + 1), drawn.get(i));
        }

        list.getChildAt(2).performClick();
        await(() -> activity.getLoadingDialog().getContentTv().getText().toString()
                .equals(activity.getString(R.string.dl_set_up_successfully)));
        assertEquals(activity.getString(R.string.dl_set_up_successfully),
                activity.getLoadingDialog().getContentTv().getText().toString());
        List<Map<String, String>> saved = server.requestsTo("api/index.php/user/set_user_off_time");
        // The last recorded request is the one sent for row 2.
        assertEquals("2", saved.get(saved.size() - 1).get("type"));

        // A custom time (the picker starts at 60 minutes) then takes the check from the preset.
        list.getChildAt(4).performClick();
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        activity.getSupportFragmentManager().findFragmentByTag("dialog").getView()
                .findViewById(R.id.tv_select_hung_up_time_finish).performClick();
        // The count must grow by exactly one, so the new request sits at index saved.size().
        await(() -> server.requestsTo("api/index.php/user/set_user_off_time").size() == saved.size() + 1);
        // Measuring and laying out again inside the condition lets each check see rows rebound
        // after the save.
        await(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 800, 1200);
            return list.getChildAt(4).findViewById(R.id.iv_hung_up_time_check).getVisibility() == View.VISIBLE;
        });
        assertEquals(View.INVISIBLE, list.getChildAt(2).findViewById(R.id.iv_hung_up_time_check).getVisibility());
        // The picker is left at its starting value, so the saved value is 60.
        assertEquals("60", server.requestsTo("api/index.php/user/set_user_off_time").get(saved.size()).get("value"));
    }

    @Test
    public void anUnknownAccountGetsTheErrorPage() throws Exception {
        final SelectHungUpTimeActivity activity = open("13800000032");
        await(() -> activity.findViewById(R.id.tv_message_info) != null);
        // An account that is not logged in must leave the adapter empty.
        assertTrue(activity.getRV().getAdapter().getItemCount() == 0);
        assertEquals(activity.getString(R.string.common_error_msg),
                ((TextView) activity.findViewById(R.id.tv_message_info)).getText().toString());
    }
}

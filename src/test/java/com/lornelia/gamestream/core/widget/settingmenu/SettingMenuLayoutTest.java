/*
 * Checks SettingMenuLayout set as the content of a plain activity. A dynamic Proxy stands in for
 * its listener interface and records the name of each method the menu calls. One tap on row 1 and
 * one on the exit-use view must produce two calls in that order. A click on the root view must
 * then hide the menu.
 */
package com.lornelia.gamestream.core.widget.settingmenu;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lornelia.base.components.AppInfo;
import com.lornelia.gamestream.core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** The in-stream menu: its rows reach the stream screen, a tap beside it closes it. */
@RunWith(RobolectricTestRunner.class)
public class SettingMenuLayoutTest {

    @Test
    public void rowsForwardToTheListenerAndTheShadeClosesTheMenu() {
        // AppInfo is filled from the application before the menu is built.
        AppInfo.obtainAppInfo(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SettingMenuLayout menu = new SettingMenuLayout(activity);
        activity.setContentView(menu);
        final List<String> calls = new ArrayList<>();
        // The proxy implements every listener method at once; returning null is fine only because
        // the calls recorded here return nothing.
        menu.setOnSettingMenuListener((SettingMenuLayout.SettingMenuListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{SettingMenuLayout.SettingMenuListener.class},
                (proxy, method, args) -> {
                    calls.add(method.getName());
                    return null;
                }));
        // Lets the RecyclerView lay out and bind its rows, so findViewHolderForAdapterPosition
        // below finds row 1.
        ShadowLooper.idleMainLooper();

        RecyclerView rows = menu.findViewById(R.id.rv_setting_menu);
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_setting_item_normal).performClick();
        menu.findViewById(R.id.tv_exit_use).performClick();
        // Matches the exact method names, including the mixed case of onCLickedExitUse, in the
        // order the clicks were made.
        assertEquals("[onClickedTaskManager, onCLickedExitUse]", calls.toString());

        menu.findViewById(R.id.rl_setting_menu_root).performClick();
        // The root is the shade around the menu; clicking it must set the whole layout to GONE.
        assertEquals(View.GONE, menu.getVisibility());
    }
}

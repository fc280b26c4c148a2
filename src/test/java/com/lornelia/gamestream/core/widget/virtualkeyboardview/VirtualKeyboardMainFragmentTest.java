/*
 * Puts VirtualKeyboardMainFragment into a plain FragmentActivity, with the zswk flag set in
 * SPController beforehand. The first-use guide then runs as a chain of dialogs. The test checks
 * each dialog's type through ShadowDialog.getLatestDialog and presses its guide button to move on.
 * After three steps, the dialog left showing must be a GuideGameKeyboardDialog.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.FragmentActivity;

import com.lornelia.base.components.AppInfo;
import com.lornelia.base.db.SPController;
import com.lornelia.cloud.TestHelper;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.ui.dialog.GameKeyboardDialog;
import com.lornelia.gamestream.core.ui.dialog.GuideGameKeyboardDialog;
import com.lornelia.gamestream.core.ui.dialog.OfficeKeyboardGuideDialog;
import com.lornelia.gamestream.core.ui.dialog.ZswkKeyboardDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The keyboard page's first-use guide on a zswk device ends with the game keyboard guide. */
@RunWith(RobolectricTestRunner.class)
public class VirtualKeyboardMainFragmentTest extends TestHelper {

    @Test
    public void theGuideChainEndsWithTheGameKeyboardGuide() {
        AppInfo.obtainAppInfo(RuntimeEnvironment.getApplication());
        // Set before the fragment is added, so the page sees the flag when it decides which guide
        // to open first.
        SPController.getInstance().setBooleanValue("key_is_zswk", true);
        FragmentActivity stream = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // As GameStreamPresenter.showMainKeyboardView puts the page up.
        stream.getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, new VirtualKeyboardMainFragment()).commitNow();
        // Lets the fragment post and show its first guide dialog.
        ShadowLooper.idleMainLooper();

        // The expected order of dialogs; each one must be the latest dialog at its turn.
        Class<?>[] steps = {ZswkKeyboardDialog.class, GameKeyboardDialog.class, OfficeKeyboardGuideDialog.class};
        for (Class<?> step : steps) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(step.getSimpleName() + " expected, got " + dialog, step.isInstance(dialog));
            // Each dialog in the chain has the same guide button id, and pressing it opens the
            // next dialog.
            dialog.findViewById(R.id.keyboard2_guide_button).performClick();
            // Drained after each press, so the next dialog is showing before the next loop turn
            // looks for it.
            ShadowLooper.idleMainLooper();
        }
        Dialog last = ShadowDialog.getLatestDialog();
        // Checks isShowing as well, so the final guide must still be open, not only created.
        assertTrue(last instanceof GuideGameKeyboardDialog && last.isShowing());
    }
}

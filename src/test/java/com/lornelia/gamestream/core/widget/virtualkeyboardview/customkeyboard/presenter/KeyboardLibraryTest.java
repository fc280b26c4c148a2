/*
 * Drives the custom keyboard end to end: it builds the keyboard on a plain activity, saves a
 * one-key layout named "Mine" twice through the save dialog, and confirms the prompt that the
 * second save brings up. It then asks KeyboardRequestManager for the user's keyboards and reads
 * the requests recorded by the server that TestHelper provides. The checks tie the two together:
 * the user owns one keyboard, and the last addKeyboard request is an edit carrying that keyboard's
 * key_id. The save helper is called once per save and picks up whichever dialog was shown last.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornelia.base.db.SPController;
import com.lornelia.cloud.TestHelper;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.config.AppConfig;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyboardConfigNew;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.callback.KeyboardListCallbackAlt;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.CustomGameKeyboard;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget.SaveKeyboardConfigDialog;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget.TipDialog;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.network.KeyboardRequestManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The keyboard cloud library: the custom keyboard saves its layout through
 * KeyboardUploadPresenter to the stand-in server; a second of the same name is answered 10005 and,
 * once the prompt is confirmed, overwrites the first by its id.
 */
@RunWith(RobolectricTestRunner.class)
public class KeyboardLibraryTest extends TestHelper {

    @Test
    public void aSecondKeyboardOfTheSameNameOverwritesTheFirstOnConfirm() throws Exception {
        // The same AppConfig.userName is passed to the list request below, so the listing covers
        // the keyboards saved here.
        AppConfig.userName = "13800000052";
        SPController.getInstance().setBooleanValue("key_is_first_edit_gkeyboard", false);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RelativeLayout root = new RelativeLayout(activity);
        activity.setContentView(root);
        // As GameStreamActivity makes the custom keyboard over the stream.
        CustomGameKeyboard keyboard = new CustomGameKeyboard(activity, root, activity.getSupportFragmentManager());
        keyboard.init();

        SaveKeyboardConfigDialog dialog = save(keyboard, root);
        await(() -> !dialog.isShowing());

        save(keyboard, root);
        await(() -> ShadowDialog.getLatestDialog() instanceof TipDialog);
        TipDialog tip = (TipDialog) ShadowDialog.getLatestDialog();
        // Both must be showing: the prompt opens over the save dialog, and dialog, taken in the
        // first call, is the one the second save shows again, so the keyboard reuses a single save
        // dialog.
        assertTrue(tip.isShowing() && dialog.isShowing());
        tip.getConfirmBtn().performClick();
        await(() -> !dialog.isShowing());
        // The overwrite is an edit of the member's one keyboard of that name, named by its id.
        final List<KeyboardConfigNew> mine = new ArrayList<>();
        // The failure callback throws, so a failed listing leaves mine empty and the wait below
        // never sees a list.
        KeyboardRequestManager.getInstance().getMyKeyboardList(AppConfig.userName, "1", new KeyboardListCallbackAlt() {
            @Override
            public void onKeyboardListSuccess(List<KeyboardConfigNew> list) {
                mine.addAll(list);
            }

            @Override
            public void onKeyboardListFaile(String msge) {
                throw new AssertionError(msge);
            }
        });
        await(() -> !mine.isEmpty());
        // One keyboard after two saves of the same name shows that the second save replaced the
        // first rather than adding another.
        assertEquals(1, mine.size());
        List<Map<String, String>> saves = new ArrayList<>();
        for (Map<String, String> request : server.requestsTo("api/usersControl.php")) {
            if ("addKeyboard".equals(request.get("method"))) {
                saves.add(request);
            }
        }
        // Three addKeyboard calls: the first save, the second save that was refused because the
        // name was taken, and the overwrite sent after confirming.
        assertEquals(3, saves.size());
        Map<String, String> overwrite = saves.get(2);
        assertEquals("edit", overwrite.get("operation"));
        // key_id travels as a string, so the listed id is converted with String.valueOf before
        // comparing.
        assertEquals(String.valueOf(mine.get(0).getKey_id()), overwrite.get("key_id"));
    }

    /** Lays out one key and saves it as "Mine" in the keyboard's save dialog. */
    private static SaveKeyboardConfigDialog save(CustomGameKeyboard keyboard, RelativeLayout root) throws Exception {
        // Each call starts a fresh create-mode layout with a single key, so both saves send the
        // same one-key keyboard.
        keyboard.setTypeAndItem(CustomGameKeyboard.STATE_CREATE, null);
        keyboard.setVirtualKeyboardState();
        keyboard.addKey("W");
        // Tapping the save button opens the save dialog, which the next line takes as the latest
        // shown dialog.
        root.findViewById(R.id.dl_custom_keyboard_save).performClick();
        SaveKeyboardConfigDialog dialog = (SaveKeyboardConfigDialog) ShadowDialog.getLatestDialog();
        // The dialog fills its classify text only after it opens, so the wait holds back the name
        // and the save click until that text is there.
        await(() -> ((TextView) dialog.findViewById(R.id.dl_gkeyboard_save_classify_text)).length() > 0);
        ((TextView) dialog.findViewById(R.id.dl_gkeyboard_save_configname)).setText("Mine");
        sleep(500); // the dialog takes no second click within 500 ms
        dialog.findViewById(R.id.dl_gkeyboard_save_save).performClick();
        return dialog;
    }
}

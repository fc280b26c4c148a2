/*
 * Shows a TipDialog with a message and taps confirm. The test checks the content line, that the
 * title is hidden and cancel is visible, and that confirm closes the dialog only after a fade and
 * reports once to the listener. The main looper is advanced by hand, so the delayed close runs
 * only when the test idles it.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.lornelia.gamestream.core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The custom keyboard's confirm prompt, a PromptDialog set up after show(). */
@RunWith(RobolectricTestRunner.class)
public class TipDialogTest {

    @Test
    public void confirmReportsAndTheDialogFadesOut() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final StringBuilder events = new StringBuilder();
        TipDialog dialog = new TipDialog(activity, new TipDialog.TipDialogListener() {
            @Override
            public void onCancel() {
                events.append("cancel ");
            }

            @Override
            public void onConfim() {
                events.append("confirm ");
            }
        });

        dialog.showTipDialog("Discard the changes?");
        assertEquals("Discard the changes?", dialog.getContentTv().getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.dl_prompt_title).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.dl_prompt_cancel).getVisibility());

        // Right after the click the dialog is still up, because the close waits for the fade.
        dialog.getConfirmBtn().performClick();
        assertTrue(dialog.isShowing());
        // 300 ms of looper time is enough for the fade to end and the dialog to be dismissed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        assertFalse(dialog.isShowing());
        // Only "confirm " is recorded, so confirm does not also call onCancel.
        assertEquals("confirm ", events.toString());
    }
}

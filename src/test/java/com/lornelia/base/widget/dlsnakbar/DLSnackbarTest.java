package com.lornelia.base.widget.dlsnakbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The message bar that the account screens show over their window. */
@RunWith(RobolectricTestRunner.class)
public class DLSnackbarTest {

    @Test
    public void showsTheTextInTheStyleColourUntilDismissed() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light);
        AppCompatActivity activity = controller.setup().get();
        View decor = activity.getWindow().getDecorView();

        DLSnackbar snackbar = DLSnackbar.make(decor, "Please enter the activation code", -1)
                .setPreDefinedStyle(2);
        snackbar.show();
        shadowOf(Looper.getMainLooper()).idle();

        TextView text = decor.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals("Please enter the activation code", text.getText().toString());
        assertEquals(0xFFE5533D, ((ColorDrawable) ((View) text.getParent().getParent()).getBackground()).getColor());
        assertTrue(snackbar.isShown());

        snackbar.dismiss();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(snackbar.isShown());
    }
}

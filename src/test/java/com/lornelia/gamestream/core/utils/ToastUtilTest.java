/*
 * Checks the ToastUtil singleton after it is initialised with the application. An empty message is
 * sent first and must produce no toast. A real message must then appear in the layout's message
 * view with the requested LENGTH_LONG duration. Each step drains the main looper before checking,
 * so toasts posted to it are counted too.
 */
package com.lornelia.gamestream.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.lornelia.gamestream.core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** ToastUtil shows its message in its own toast view once initialised, and ignores blank messages. */
@RunWith(RobolectricTestRunner.class)
public class ToastUtilTest {

    @Test
    public void showPutsTheMessageInTheToastView() {
        Application app = RuntimeEnvironment.getApplication();
        ToastUtil.getInstance().init(app);
        ToastUtil.getInstance().show("");
        // Drained before the null check, so a toast posted instead of shown directly would still
        // be caught.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getLatestToast());

        ToastUtil.getInstance().show("Connected", Toast.LENGTH_LONG);
        shadowOf(Looper.getMainLooper()).idle();
        Toast toast = ShadowToast.getLatestToast();
        // The text is read from the custom view's tv_toast_msg view, which shows that ToastUtil
        // replaces the default toast view with its own layout.
        assertEquals("Connected", ((TextView) toast.getView().findViewById(R.id.tv_toast_msg)).getText().toString());
        assertEquals(Toast.LENGTH_LONG, toast.getDuration());
    }
}

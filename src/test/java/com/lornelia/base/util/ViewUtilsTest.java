package com.lornelia.base.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

import java.time.Duration;

/** The fades of the web page's progress bar and the splash skip button. */
@RunWith(RobolectricTestRunner.class)
public class ViewUtilsTest {

    @Test
    public void fadeOutHidesWithFullAlphaKeptForTheNextShow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View bar = new View(activity);
        activity.setContentView(bar);

        ViewUtils.fadeOut(bar, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(1f, bar.getAlpha(), 0f);

        ViewUtils.fadeIn(bar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(1f, bar.getAlpha(), 0f);
    }
}

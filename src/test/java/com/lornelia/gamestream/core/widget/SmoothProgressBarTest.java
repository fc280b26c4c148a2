/*
 * Checks SmoothProgressBar on the main looper, using Robolectric's simulated time.
 * setSmoothPercent moves the progress toward a fraction of the bar's range over a given number of
 * milliseconds. The test samples the progress part way through and after the move ends. It then
 * starts a second move and calls setProgress in the middle of it to show that a direct value wins.
 */
package com.lornelia.gamestream.core.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The progress bar that moves smoothly to a percent, and gives way to a progress set directly. */
@RunWith(RobolectricTestRunner.class)
public class SmoothProgressBarTest {

    @Test
    public void movesToThePercentInStepsAndStopsWhenProgressIsSetDirectly() {
        SmoothProgressBar bar = new SmoothProgressBar(RuntimeEnvironment.getApplication(), null,
                android.R.attr.progressBarStyleHorizontal);

        // With the horizontal style's default maximum of 100, a fraction of 0.5 targets a progress
        // of 50, reached over 160 ms.
        bar.setSmoothPercent(0.5f, 160);
        // 64 ms is before the 160 ms run ends, so the progress should be strictly between 0 and
        // 50.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(64));
        int midway = bar.getProgress();
        // A further 200 ms brings the total to 264 ms, well past the 160 ms run, so the bar must
        // have reached 50.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(midway > 0 && midway < 50);
        assertEquals(50, bar.getProgress());

        bar.setSmoothPercent(1f, 160);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(32));
        // Called 32 ms into a move toward 100; afterwards the move must not push the progress away
        // from 20.
        bar.setProgress(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // 500 ms is longer than the whole 160 ms move, so any step still running would have
        // changed the value.
        assertEquals(20, bar.getProgress());
    }
}

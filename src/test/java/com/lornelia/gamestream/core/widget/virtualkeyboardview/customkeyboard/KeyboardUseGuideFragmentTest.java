/*
 * Adds KeyboardUseGuideFragment to a plain FragmentActivity, counting each time the guide reports
 * that it exits. The visibility of the step views shows which step is on screen. On first use the
 * guide walks through four steps before it exits once and clears the first-use flag in
 * SPController. With the flag already false, pressing the first step's button exits straight away.
 * showGuide builds a new activity and guide for each call, and shown reads a step's visibility
 * from the guide's root view.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.lornelia.base.components.AppInfo;
import com.lornelia.base.db.SPController;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.adapter.GuideExitListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The guide shown over a preset keyboard: the full walk on first use, one step afterwards. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardUseGuideFragmentTest {

    /**
     * Counts the exit callbacks; JUnit creates a new instance for each test, so each test starts
     * at 0.
     */
    private int exits;
    private View root;

    @Before
    public void setUp() {
        // Runs before each test, so AppInfo is filled before a test touches SPController or shows
        // the guide.
        AppInfo.obtainAppInfo(RuntimeEnvironment.getApplication());
    }

    private void showGuide() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        KeyboardUseGuideFragment guide = KeyboardUseGuideFragment.newInstance();
        guide.setGuideExitListener(new GuideExitListener() {
            @Override
            public void onGuideExit() {
                exits++;
            }
        });
        // commitNow makes the guide's view exist as soon as this returns, so root is not null.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, guide).commitNow();
        root = guide.getView();
    }

    private boolean shown(int id) {
        // True only for VISIBLE; both GONE and INVISIBLE count as not shown.
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void firstUseWalksThroughAllStepsThenClearsTheFlagAndExits() {
        showGuide();
        assertTrue(shown(R.id.dl_gkeyboard_course_use_1));
        assertFalse(shown(R.id.dl_gkeyboard_course_use_2));

        root.findViewById(R.id.dl_gkeyboard_course_1_iknow).performClick();
        assertTrue(shown(R.id.dl_gkeyboard_course_use_2));
        root.findViewById(R.id.dl_gkeyboard_course_2_next).performClick();
        assertTrue(shown(R.id.dl_gkeyboard_course_use_3));
        root.findViewById(R.id.dl_gkeyboard_course_3_next).performClick();
        assertTrue(shown(R.id.dl_gkeyboard_course_use_4));
        // Three button presses take the guide from step 1 to step 4 without any exit.
        assertEquals(0, exits);

        root.findViewById(R.id.dl_gkeyboard_course_4_iknow).performClick();
        assertFalse(shown(R.id.dl_gkeyboard_course_use_4));
        assertEquals(1, exits);
        // Reading with a default of true means a missing key would also read as first use, so
        // false here proves the flag was written.
        assertFalse(SPController.getInstance().getBooleanValue("key_is_first_use_gkeyboard", true));
    }

    @Test
    public void aReturningUserLeavesAfterTheFirstStep() {
        // Written before the guide is created, so the guide starts in the returning-user path.
        SPController.getInstance().setBooleanValue("key_is_first_use_gkeyboard", false);
        showGuide();

        root.findViewById(R.id.dl_gkeyboard_course_1_iknow).performClick();
        assertFalse(shown(R.id.dl_gkeyboard_course_use_1));
        assertFalse(shown(R.id.dl_gkeyboard_course_use_2));
        // A single press hides step 1, skips step 2, and reports exactly one exit.
        assertEquals(1, exits);
    }
}

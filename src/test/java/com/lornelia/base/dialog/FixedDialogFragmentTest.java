package com.lornelia.base.dialog;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.FragmentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The base of the screenshot share dialog. */
@RunWith(RobolectricTestRunner.class)
public class FixedDialogFragmentTest {

    @Test
    public void showWorksAfterTheActivitySavedItsState() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        controller.pause().stop().saveInstanceState(new android.os.Bundle());
        FragmentManager manager = controller.get().getFragmentManager();

        FixedDialogFragment dialog = new FixedDialogFragment();
        dialog.show(manager, "shareImage");
        manager.executePendingTransactions();

        assertTrue(dialog.isAdded());
    }
}

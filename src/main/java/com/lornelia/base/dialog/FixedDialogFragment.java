package com.lornelia.base.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;

/**
 * DialogFragment whose show() also works after the activity saved its state (for example when a
 * result arrives while the screen is stopping), instead of throwing IllegalStateException.
 */
public class FixedDialogFragment extends DialogFragment {

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // The normal path is kept first. The catch covers only a commit refused after the
            // state was saved.
            super.show(manager, tag);
        } catch (IllegalStateException e) {
            // The plain commit refuses to run after onSaveInstanceState; the dialog is still
            // shown, and only its restore after a process death is lost.
            manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
        }
    }
}

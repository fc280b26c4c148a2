package com.lornelia.gamestream.core.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Message dialogs of the game stream (connection failed, session ended...). They may be asked
 * for from the connection's threads, so they are built on the activity's UI thread. Every open
 * one is kept until it is confirmed or {@link #closeDialogs()} closes them all.
 */
public class GSDialog {

    private static final List<AlertDialog> dialogs = new ArrayList<>();

    private static OnDialogClickListener onDialogClickListener;

    public interface OnDialogClickListener {
        /**
         * @param clickType the type given to {@link #displayDialog} for the confirmed dialog
         */
        void onClicked(int clickType);
    }

    public static void setOnDialogClickListener(OnDialogClickListener listener) {
        onDialogClickListener = listener;
    }

    /**
     * Shows a dialog with one confirm button.
     *
     * @param clickType       passed to the listener when the button is pressed
     * @param endAfterDismiss whether the button also closes the activity
     */
    public static void displayDialog(final Activity activity, final String title, final String message,
                                     final int clickType, final boolean endAfterDismiss) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The runnable can run after the activity has started finishing; no dialog is made
                // for it then.
                if (activity.isFinishing()) {
                    return;
                }
                final AlertDialog dialog = new AlertDialog.Builder(activity)
                        .setTitle(title)
                        .setMessage(message)
                        .setCancelable(false)
                        .create();
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(android.R.string.ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface d, int which) {
                                // Every use of the shared list holds its lock.
                                synchronized (dialogs) {
                                    // Taken out of the list before the listener runs, so a
                                    // closeDialogs called from the listener does not touch this
                                    // dialog again.
                                    dialogs.remove(dialog);
                                }
                                dialog.dismiss();
                                if (onDialogClickListener != null) {
                                    onDialogClickListener.onClicked(clickType);
                                }
                                if (endAfterDismiss) {
                                    activity.finish();
                                }
                            }
                        });
                synchronized (dialogs) {
                    dialogs.add(dialog);
                }
                dialog.show();
            }
        });
    }

    /**
     * Closes every dialog still open, without telling the listener.
     */
    public static void closeDialogs() {
        // Dismissing does not run the button's click listener, so neither the listener nor
        // finish() is reached from here.
        synchronized (dialogs) {
            for (AlertDialog dialog : dialogs) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
            dialogs.clear();
        }
    }
}

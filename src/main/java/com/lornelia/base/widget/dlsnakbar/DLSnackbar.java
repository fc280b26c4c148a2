package com.lornelia.base.widget.dlsnakbar;

import android.support.design.widget.Snackbar;
import android.view.View;

/**
 * Snackbar with the app's predefined colours. make() takes the durations of Snackbar
 * (-1 short, 0 long, -2 until dismissed); setPreDefinedStyle picks the colour: 0 information,
 * 1 success, 2 error or warning. Like Snackbar it needs an AppCompat theme on the view's context.
 */
public class DLSnackbar {

    /**
     * The order must match the style numbers 0, 1 and 2.
     */
    private static final int[] STYLE_COLORS = {0xFF3A8EE6, 0xFF4CAF50, 0xFFE5533D};

    private final Snackbar snackbar;

    private DLSnackbar(Snackbar snackbar) {
        this.snackbar = snackbar;
    }

    /**
     * @param view     any view of the screen (callers pass the window's decor view); the snackbar
     *                 is placed at the bottom of the nearest suitable parent
     * @param text     message to show
     * @param duration Snackbar.LENGTH_SHORT (-1), LENGTH_LONG (0) or LENGTH_INDEFINITE (-2)
     */
    public static DLSnackbar make(View view, String text, int duration) {
        // Snackbar.make throws IllegalArgumentException when no suitable parent is found from
        // view.
        return new DLSnackbar(Snackbar.make(view, text, duration));
    }

    /**
     * Colours the bar for style 0 (information), 1 (success) or 2 (error); other values keep the
     * default colour.
     */
    public DLSnackbar setPreDefinedStyle(int style) {
        // Out-of-range styles are ignored rather than throwing.
        if (style >= 0 && style < STYLE_COLORS.length) {
            snackbar.getView().setBackgroundColor(STYLE_COLORS[style]);
        }
        return this;
    }

    public void show() {
        snackbar.show();
    }

    public void dismiss() {
        snackbar.dismiss();
    }

    /**
     * @return true while the bar is showing or queued to show
     */
    public boolean isShown() {
        // Unlike isShown, this is also true while the bar waits behind another snackbar.
        return snackbar.isShownOrQueued();
    }
}

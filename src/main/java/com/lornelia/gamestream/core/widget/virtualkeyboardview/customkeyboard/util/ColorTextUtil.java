/*
 * Recolors up to two character ranges of a TextView's current text, using foreground color spans
 * parsed from color strings. The spans sit on a SpannableString that is set back on the view. A
 * null view, empty text, or any offset beyond the text length leaves the view unchanged, and maxOf
 * supplies the largest offset for that bound check.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.util;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

public class ColorTextUtil {


    public static void showColorText(TextView textView, String color1, String color2, int firstStart, int firstEnd, int secondStart, int secondEnd) {
        if (textView == null) {
            return;
        }

        String showText = textView.getText().toString();
        if (TextUtils.isEmpty(showText)) {
            return;
        }

        // Only the upper bound is checked. For "hello" (length 5), offsets 0, 2, 3 and 5 give a
        // maximum of 5, which passes, while an end of 6 returns early.
        if (showText.length() < maxOf(firstStart, firstEnd, secondStart, secondEnd)) {
            return;
        }
        SpannableString sp = new SpannableString(showText);
        sp.setSpan(new ForegroundColorSpan(Color.parseColor(color1)), firstStart, firstEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        // The second color is applied only when it is given and the second span's offsets are above zero,
        // whatever offset the first span starts at.
        if (!TextUtils.isEmpty(color2) && secondStart > 0 && secondEnd > 0) {
            sp.setSpan(new ForegroundColorSpan(Color.parseColor(color2)), secondStart, secondEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        textView.setText(sp);
    }

    /**
     * Returns the largest argument, or -1 when called with none.
     */
    private static int maxOf(Integer... ints) {
        int len = ints.length;
        if (len == 0) {
            return -1;
        } else if (len == 1) {
            return ints[0];
        }

        Integer max = ints[0];
        for (int i = 1; i < len; i++) {
            max = max >= ints[i] ? max : (ints[i]);
        }
        return max;
    }
}

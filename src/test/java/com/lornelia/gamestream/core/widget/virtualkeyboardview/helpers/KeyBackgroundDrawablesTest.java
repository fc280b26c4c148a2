/*
 * Reads a key background back through its states: pressed gives an oval in the second colour, the
 * empty state gives the first colour, and a colour string without "#" makes the rectangle helper
 * return null.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Key backgrounds: an oval of the given colours that darkens when pressed; bad colours give none. */
@RunWith(RobolectricTestRunner.class)
public class KeyBackgroundDrawablesTest {

    @Test
    public void ovalKeyBackgroundHasPressedAndNormalShapes() {
        StateListDrawable bg = (StateListDrawable) KeyBackgroundDrawables.getOvalDrawableBg(128, "#000000", "#22877b", "#66898989", 5);

        bg.setState(new int[]{android.R.attr.state_pressed});
        GradientDrawable pressed = (GradientDrawable) bg.getCurrent();
        assertEquals(GradientDrawable.OVAL, pressed.getShape());
        // The fill keeps "#22877b" and carries alpha 0x80, which is 128, the first argument; the
        // normal state below shows the same alpha on black.
        assertEquals(0x8022877b, pressed.getColor().getDefaultColor());

        bg.setState(new int[]{});
        assertEquals(0x80000000, ((GradientDrawable) bg.getCurrent()).getColor().getDefaultColor());

        // "000000" lacks the leading "#", so the colour does not parse and no drawable is made.
        assertNull(KeyBackgroundDrawables.getRectangleDrawableBg(128, "000000", "#22877b", "#66898989", 5, 12f));
    }
}

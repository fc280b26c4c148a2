package com.lornelia.base.popup;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;

import com.lornelia.base.popup.BaseDialogPopup.HorizontalAnchor;
import com.lornelia.base.popup.BaseDialogPopup.VerticalAnchor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Where an anchored popup goes beside its anchor. */
@RunWith(RobolectricTestRunner.class)
public class BaseDialogPopupTest {

    @Test
    public void belowAlignTopAndAlignBottomPlaceThePopupAsNamed() {
        Context context = RuntimeEnvironment.getApplication();
        View anchor = new View(context);
        anchor.layout(0, 0, 200, 40);
        View content = new View(context);
        content.setMinimumHeight(100);
        final List<Integer> shifts = new ArrayList<>();
        BaseDialogPopup popup = new BaseDialogPopup(content) {
            @Override
            public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
                shifts.add(yoff); // the shift up or down from the anchor's bottom edge
            }
        };
        popup.showAnchored(anchor, VerticalAnchor.BELOW, HorizontalAnchor.ALIGN_LEFT);
        popup.showAnchored(anchor, VerticalAnchor.ALIGN_TOP, HorizontalAnchor.ALIGN_LEFT);
        popup.showAnchored(anchor, VerticalAnchor.ALIGN_BOTTOM, HorizontalAnchor.ALIGN_LEFT);
        // below: top at the anchor's bottom; tops aligned: up by the anchor's 40; bottoms aligned: up by its own 100
        assertEquals("[0, -40, -100]", shifts.toString());
    }
}

/*
 * Opens PayPopupWindow over a plain activity and drives it. Showing it dims the window to 0.7
 * alpha. Tapping the second row moves the tick off the first, and Pay reports that row's type
 * once. Pay also closes the popup and brings the alpha back to 1.
 */
package com.lornelia.cloud.wiget.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;

import com.lornelia.cloud.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The payment sheet: WeChat is ticked first, a tapped row takes the tick, and Pay reports its type. */
@RunWith(RobolectricTestRunner.class)
public class PayPopupWindowTest {

    @Test
    public void payReportsTheTappedPayTypeAndRestoresTheScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Integer> types = new ArrayList<>();
        PayPopupWindow popup = new PayPopupWindow(activity);
        popup.showPay(activity.getWindow().getDecorView(), "9.90", new PayPopupWindow.PayTypeListener() {
            @Override
            public void onPayTypeSelected(int type) {
                types.add(type);
            }
        });
        // Idling the main looper runs any work the popup posted while showing, before the alpha is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // A delta of 0 means alpha must be exactly 0.7.
        assertEquals(0.7f, activity.getWindow().getAttributes().alpha, 0f);

        ListView list = (ListView) popup.getContentView().findViewById(R.id.payPop_listView);
        // Taps the second row (index 1), which the last check shows is the Alipay type.
        list.getChildAt(1).findViewById(R.id.payPop_item_rl).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The first row loses its tick once another row is tapped.
        assertFalse(((CheckBox) list.getChildAt(0).findViewById(R.id.payPop_item_checkbox)).isChecked());

        popup.getContentView().findViewById(R.id.payPop_payBtn).performClick();
        // "[type]" means exactly one report, and it is the Alipay type.
        assertEquals("[" + PayPopupWindow.PAY_TYPE_ALIPAY + "]", types.toString());
        assertFalse(popup.isShowing());
        // Closing the popup brings the window's alpha back to exactly 1.
        assertEquals(1f, activity.getWindow().getAttributes().alpha, 0f);
    }
}

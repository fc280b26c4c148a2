/*
 * Drives HintDialog and BuyMealDialog on one plain activity, built fresh for each test, and
 * records what their listeners report. HintDialog is shown twice, because a tap on either button
 * closes it. The two taps must arrive in order, right then left. BuyMealDialog starts on the first
 * meal's price. Tapping a meal row, found by its meal as tag, moves the price and the choice to
 * that meal. OK then reports that one meal once and closes the dialog.
 */
package com.lornelia.cloud.wiget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.widget.TextView;

import com.lornelia.cloud.R;
import com.lornelia.cloud.bean.ServiceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The choice dialogs: HintDialog's buttons, BuyMealDialog's meal choice. */
@RunWith(RobolectricTestRunner.class)
public class ChoiceDialogsTest {

    /**
     * A new activity per test instance, so the two dialogs do not share a window.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void hintDialogButtonsCloseItAndReportWhichWasTapped() {
        final List<Integer> clicks = new ArrayList<>();
        HintDialog dialog = new HintDialog(activity);
        dialog.setContent("Leave the queue?");
        dialog.setListener(new HintDialog.HintDialogListener() {
            @Override
            public void onButtonClick(int type) {
                clicks.add(type);
            }
        });
        // The dialog is shown again below, because the right-button tap closes it.
        dialog.show();
        dialog.findView(R.id.dialog_hint_rightBtn).performClick();
        assertFalse(dialog.isShowing());

        dialog.show();
        dialog.findView(R.id.dialog_hint_leftBtn).performClick();
        // The listener gets the button type constants in tap order, right then left.
        assertEquals(Arrays.asList(HintDialog.RIGHT_BUTTON, HintDialog.LEFT_BUTTON), clicks);
    }

    @Test
    public void buyMealDialogReportsTheTappedMealWithItsPrice() {
        final List<ServiceInfo.ServiceMealInfo> chosen = new ArrayList<>();
        ServiceInfo.ServiceMealInfo month = meal("Month", "30"), year = meal("Year", "300");
        BuyMealDialog dialog = new BuyMealDialog(activity);
        // The meals come in list order, so month is first and is the one shown when the dialog
        // opens.
        dialog.setMeals(Arrays.asList(month, year));
        dialog.setListener(new BuyMealDialog.OnMealSelectListener() {
            @Override
            public void onMealSelected(ServiceInfo.ServiceMealInfo meal) {
                chosen.add(meal);
            }
        });
        dialog.show();
        // "30" is month's price, the first meal's, before any tap.
        TextView price = (TextView) dialog.findView(R.id.dialog_buyMeal_price);
        assertEquals("30", price.getText().toString());

        // Each meal row is tagged with its meal object, so findViewWithTag(year) finds the year
        // row.
        dialog.findView(R.id.dialog_buyMeal_mealKinds).findViewWithTag(year).performClick();
        assertEquals("300", price.getText().toString());
        // Choosing year clears month's chosen flag, so only one meal is chosen at a time.
        assertFalse(month.isLIsChoosed());

        dialog.findView(R.id.dialog_buyMeal_ok).performClick();
        assertFalse(dialog.isShowing());
        // One entry: OK reports the chosen meal exactly once, and it is the same object as year.
        assertEquals(1, chosen.size());
        assertSame(year, chosen.get(0));
    }

    /**
     * Only the name and price are set; the dialog needs nothing more here.
     */
    private static ServiceInfo.ServiceMealInfo meal(String name, String price) {
        ServiceInfo.ServiceMealInfo meal = new ServiceInfo.ServiceMealInfo();
        meal.setAttr_name(name);
        meal.setPrice(price);
        return meal;
    }
}

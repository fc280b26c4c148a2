package com.lornelia.base.widget.switchbutton;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The switch of the fixed-IP debug screen. */
@RunWith(RobolectricTestRunner.class)
public class SwitchButtonTest {

    @Test
    public void clicksToggleAndEveryChangeIsReportedOnce() {
        final List<Boolean> reported = new ArrayList<>();
        SwitchButton button = new SwitchButton(RuntimeEnvironment.getApplication());
        button.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                reported.add(isChecked);
            }
        });

        button.performClick();
        button.setChecked(true);   // no change, no report
        button.performClick();
        button.setChecked(true);

        assertEquals("[true, false, true]", reported.toString());
    }
}

package com.lornelia.cloud.util.addialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lornelia.cloud.R;
import com.lornelia.cloud.util.addialog.bean.AdInfo;
import com.lornelia.cloud.util.addialog.transformer.DepthPageTransformer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * J10 box ads: a tap on an ad marks it clicked (the home page reports clicks from that flag) and
 * reaches the listener; the close button dismisses the dialog and tells the close listener.
 */
@RunWith(RobolectricTestRunner.class)
public class AdDialogTest {

    @Test
    public void tapMarksTheAdClickedAndCloseDismisses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdInfo first = new AdInfo("First", "http://localhost/first", "");
        AdInfo second = new AdInfo("Second", "http://localhost/second", "");
        AdDialog adDialog = new AdDialog(activity, Arrays.asList(first, second));
        final List<AdInfo> tapped = new ArrayList<>();
        final List<View> closed = new ArrayList<>();
        adDialog.setOnAdClickListener(new AdDialog.OnAdClickListener() {
            @Override
            public void onAdClick(View view, AdInfo adInfo) {
                tapped.add(adInfo);
            }
        });
        adDialog.setOnCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closed.add(v);
            }
        });

        adDialog.setPadding(42).setPageTransformer(new DepthPageTransformer()).setBounciness(0.0d)
                .setOverScreen(true).setWidthPerHeight(0.699f).show(-12);
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ViewPager pager = (ViewPager) dialog.findViewById(R.id.box_ad_pager);
        pager.getChildAt(pager.getCurrentItem()).performClick();

        assertSame(first, tapped.get(0));
        assertTrue(first.isClicked());
        assertFalse(second.isClicked());

        dialog.findViewById(R.id.box_ad_close).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, closed.size());
    }
}

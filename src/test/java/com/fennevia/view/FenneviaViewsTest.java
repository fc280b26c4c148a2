/*
 * Robolectric tests that build the title bar, tab bar and marquee inside a started Activity from
 * hand-made attribute sets and check what each attribute produces. The tab bar is wired to a
 * three-page ViewPager and checked in both directions: a tab click moves the page, and a page
 * change moves the check. The marquee gets a notice longer than its width and is checked for the
 * pieces it splits it into, the piece shown and the position a tap reports.
 */
package com.fennevia.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennevia.basemvp.R;
import com.fennevia.model.KeyValuePair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The fennevia title bar, tab bar and marquee, built from their attributes and the resource APK. */
@RunWith(RobolectricTestRunner.class)
public class FenneviaViewsTest {

    @Test
    public void titleBarAppliesItsAttributesAndItsBackFinishesTheActivity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.title, "Settings")
                .addAttribute(R.attr.back, "true")
                .addAttribute(R.attr.titleColor, "#ff0000")
                .addAttribute(R.attr.fits, "false")
                .build();
        TitleBar titleBar = new TitleBar(activity, attrs);
        activity.setContentView(titleBar);

        TextView title = titleBar.findViewById(R.id.title);
        assertEquals("Settings", titleBar.getTitle());
        // "#ff0000" is read as opaque red, the ARGB int 0xffff0000.
        assertEquals(0xffff0000, title.getCurrentTextColor());
        View back = titleBar.findViewById(R.id.back);
        assertEquals(View.VISIBLE, back.getVisibility());
        // With back true, the back view is shown and its left padding equals the px20 dimension in
        // pixels.
        assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.px20), back.getPaddingLeft());

        // The back click finishes the hosting Activity.
        back.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tabBarChecksTheClickedTabAndFollowsItsViewPager() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TabBar tabBar = new TabBar(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.tabDivider, "6").build());
        TabBarItem[] items = new TabBarItem[3];
        for (int i = 0; i < items.length; i++) {
            items[i] = new TabBarItem(activity);
            tabBar.addView(items[i]);
        }
        ViewPager pager = new ViewPager(activity);
        // The adapter uses each page View as its own key, so isViewFromObject compares by
        // identity.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }
        });
        tabBar.setupWithViewPager(pager);
        // The bar is measured at exactly 300 by 50 px before the first check; with the pager on
        // page 0, item 0 is then checked.
        tabBar.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
        assertTrue(items[0].isChecked());

        // A tab click moves the pager to that page and moves the check from item 0 to item 2.
        items[2].performClick();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(items[2].isChecked());
        assertFalse(items[0].isChecked());

        // In the reverse direction, a page change made on the pager checks the matching item and
        // unchecks item 2.
        pager.setCurrentItem(1);
        assertTrue(items[1].isChecked());
        assertFalse(items[2].isChecked());
    }

    @Test
    public void marqueeSplitsALongNoticeToItsWidthAndReportsTapsOnThePieceShown() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MarqueeView marquee = new MarqueeView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.mvTextSize, "28px").build());
        // The view is given exactly 280 by 40 px, and its width is what the split is based on.
        activity.setContentView(marquee, new ViewGroup.LayoutParams(280, 40));
        final int[] tapped = {-1};
        marquee.setOnItemClickListener(new MarqueeView.OnItemClickListener() {
            @Override
            public void onItemClick(int position, TextView textView) {
                tapped[0] = position;
            }
        });
        // 280 px wide at density 1 with 28 sp text: 10 characters a piece.
        String text = "0123456789abcdefghijKLMNOPQRSTuvwxyz";
        marquee.addNotice(new KeyValuePair(text, "notice-1"));
        // The notice is handled through the main looper, so the looper is advanced 20 ms before
        // the checks.
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);

        // 36 characters at 10 a piece give 4 pieces, three of 10 and a last one of 6, and each
        // piece keeps the notice's value.
        assertEquals(4, marquee.getNotices().size());
        assertEquals("uvwxyz", marquee.getNotices().get(3).getKey());
        assertEquals("notice-1", marquee.getNotices().get(3).getValue());
        TextView shown = (TextView) marquee.getCurrentView();
        // The first piece is shown and flipping has started.
        assertEquals("0123456789", shown.getText().toString());
        assertTrue(marquee.isFlipping());

        // A tap on the shown view reports position 0, the index of that piece.
        shown.performClick();
        assertEquals(0, tapped[0]);
    }
}

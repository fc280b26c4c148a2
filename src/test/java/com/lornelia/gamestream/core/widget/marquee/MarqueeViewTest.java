package com.lornelia.gamestream.core.widget.marquee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lornelia.cloud.R;
import com.lornelia.cloud.bean.AdText;
import com.lornelia.cloud.wiget.view.AdMarqueeFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The home tab's text ads (J11): the marquee flips through the factory's items, and a tap hands
 * back the shown item's data.
 */
@RunWith(RobolectricTestRunner.class)
public class MarqueeViewTest {

    @Test
    public void flipsThroughAdsAndReportsTheTappedOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MarqueeView marquee = new MarqueeView(activity);
        activity.setContentView(marquee);
        // Robolectric reports the window as gone; the flipper runs only in a visible one.
        marquee.dispatchWindowVisibilityChanged(View.VISIBLE);
        AdMarqueeFactory factory = new AdMarqueeFactory(activity);
        final List<Object> tapped = new ArrayList<>();
        marquee.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClickListener(View view, Object data, int position) {
                tapped.add(position);
                tapped.add(data);
            }
        });
        marquee.setMarqueeFactory(factory);
        marquee.startFlipping();
        assertFalse(marquee.isFlipping());

        Gson gson = new Gson();
        AdText first = gson.fromJson("{\"textInfo\":\"first\"}", AdText.class);
        AdText second = gson.fromJson("{\"textInfo\":\"second\"}", AdText.class);
        factory.setData(Arrays.asList(first, second));

        assertTrue(marquee.isFlipping());
        assertEquals("first", ((TextView) marquee.getCurrentView().findViewById(R.id.tv_marquee)).getText().toString());
        ShadowLooper.idleMainLooper(3100, TimeUnit.MILLISECONDS);
        assertEquals(1, marquee.getDisplayedChild());
        marquee.getCurrentView().performClick();
        assertEquals(1, tapped.get(0));
        assertSame(second, tapped.get(1));
    }
}

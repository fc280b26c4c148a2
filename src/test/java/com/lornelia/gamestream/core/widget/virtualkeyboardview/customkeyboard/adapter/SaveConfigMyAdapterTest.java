/*
 * Checks that the save dialog's config list adapter binds one row per config and routes row taps
 * and delete taps to its two listeners. The adapter sits in a RecyclerView inside a live activity.
 * A forced layout binds the rows, then the test clicks them and reads the shared clicks list in
 * order. The selection is toggled through setSelectedPosition and checked both on the row view and
 * through getIsSelected, with a fresh layout after each change.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lornelia.dlbaselib.adapter.BaseRecyclerAdapter;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyboardConfigNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The save dialog's list of the user's keyboard configs, drawn and clicked through the adapter helpers. */
@RunWith(RobolectricTestRunner.class)
public class SaveConfigMyAdapterTest {

    /**
     * Both listeners append here, so entries keep click order: first the row's item, then the
     * delete button's string.
     */
    private final List<Object> clicks = new ArrayList<>();

    /**
     * The three configs differ only by name; every other constructor value is the same fixed
     * string or zero.
     */
    private static KeyboardConfigNew config(String name) {
        return new KeyboardConfigNew(0, 0, name, "FPS", "user", "author", "real");
    }

    /**
     * Without a measure and layout pass the RecyclerView binds no rows and getChildCount stays 0;
     * an exact 400 by 800 pixel size leaves room for the three rows the test expects.
     */
    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 800);
    }

    @Test
    public void rowsShowTheConfigsAndReportRowAndDeleteClicksAndToggleTheSelection() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        final SaveConfigMyAdapter adapter = new SaveConfigMyAdapter();
        list.setAdapter(adapter);
        activity.setContentView(list);
        KeyboardConfigNew shooter = config("Shooter");
        // Shooter is at position 1, so the row at child index 1 must show "Shooter".
        adapter.setNewData(Arrays.asList(config("Racing"), shooter, config("Fighter")));
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapterM, View view, int position) {
                clicks.add(adapterM.getItem(position));
            }
        });
        adapter.setOnItemChildClickListener(new BaseRecyclerAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseRecyclerAdapter adapterM, View view, int position) {
                clicks.add(view.getId() + ":" + position);
            }
        });
        layout(list);

        assertEquals(3, list.getChildCount());
        TextView name = list.getChildAt(1).findViewById(R.id.dl_gkeyboard_savenconfig_clissify_name);
        assertEquals("Shooter", name.getText().toString());

        // Tapping row 1 hands position 1 to onItemClick, and getItem returns the very shooter
        // object, hence assertSame rather than assertEquals.
        list.getChildAt(1).performClick();
        // The child listener receives the delete view and position 2, which gives the string
        // "<delete id>:2".
        list.getChildAt(2).findViewById(R.id.dl_gkeyboard_saveconfig_delete).performClick();
        assertSame(shooter, clicks.get(0));
        assertEquals(R.id.dl_gkeyboard_saveconfig_delete + ":2", clicks.get(1));

        // The dialog selects a tapped row; tapping it again clears the highlight.
        adapter.setSelectedPosition(1);
        // Lays out again so the changed row is rebound and shows the new selected state.
        layout(list);
        assertTrue(list.getChildAt(1).isSelected());
        assertTrue(adapter.getIsSelected());
        // Selecting the same position a second time turns the selection off rather than keeping
        // it.
        adapter.setSelectedPosition(1);
        layout(list);
        assertFalse(list.getChildAt(1).isSelected());
        assertFalse(adapter.getIsSelected());
    }
}

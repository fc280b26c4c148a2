/*
 * Adds ConfigListFragment to a plain activity with a user name set in AppConfig, then waits for
 * its loading view to go away. It then sends the same category request through
 * KeyboardRequestManager itself to learn what the server returns. The list must hold two fixed
 * rows followed by those categories, in the same order and with the same names. After laying out
 * the list, a click on its second child must post a KeyboardEvent, which this test catches on
 * EventBus through onSelected.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lornelia.base.util.cache.CacheManager;
import com.lornelia.cloud.TestHelper;
import com.lornelia.dlbaselib.adapter.BaseRecyclerAdapter;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.config.AppConfig;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.ClassifyData;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.callback.KeyboardClassifyCallback;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.event.KeyboardEvent;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.network.KeyboardRequestManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The category page of the keyboard library against the stand-in server: the library's categories
 * follow the two fixed rows, and a tap selects.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigListFragmentTest extends TestHelper {

    /**
     * Set by onSelected while the test is registered on EventBus, and read after the click.
     */
    private KeyboardEvent selected;

    @Subscribe
    public void onSelected(KeyboardEvent event) {
        selected = event;
    }

    @Test
    public void theCategoriesFollowTheFixedRowsAndATapSelects() throws Exception {
        // The cache is set up with the application before the fragment is created.
        CacheManager.init(RuntimeEnvironment.getApplication());
        // The user name the fragment's request is made with; the direct request below sends the
        // same one.
        AppConfig.userName = "13800000009";
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ConfigListFragment fragment = ConfigListFragment.newInstance(0);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View loading = fragment.getView().findViewById(R.id.keyboard2_list_loading);
        // Right after the synchronous commit the request has not finished, so the loading view is
        // still visible.
        assertEquals(View.VISIBLE, loading.getVisibility());

        await(() -> loading.getVisibility() != View.VISIBLE);
        // Checks that the view is GONE rather than INVISIBLE once loading ends.
        assertEquals(View.GONE, loading.getVisibility());

        RecyclerView list = (RecyclerView) fragment.getView().findViewById(R.id.keyboard2_list_recycler);
        // The server's categories, as its answer to the same request carries them, follow the two rows.
        final List<ClassifyData> answer = new ArrayList<>();
        // Repeats the fragment's own request, so the expected categories come from the same server
        // answer and are not fixed in the test.
        KeyboardRequestManager.getInstance().getClassifyList(AppConfig.userName, new KeyboardClassifyCallback() {
            @Override
            public void onKeyboardClassifySuccess(List<ClassifyData> list) {
                answer.addAll(list);
            }

            @Override
            public void onKeyboardClassifyFailed(String msg) {
                // A failed request fails the test with the server's message, instead of leaving
                // the wait below to run out.
                throw new AssertionError(msg);
            }
        });
        // An empty category list from the server would never satisfy this wait.
        await(() -> !answer.isEmpty());
        // For example, 3 categories give 5 rows: 2 fixed rows, then the 3 categories.
        assertEquals(2 + answer.size(), list.getAdapter().getItemCount());
        for (int i = 0; i < answer.size(); i++) {
            assertEquals(answer.get(i).getCate_name(),
                    ((ClassifyData) ((BaseRecyclerAdapter) list.getAdapter()).getItem(2 + i)).getCate_name());
        }
        // Without a measure and layout pass the RecyclerView has no child views, and getChildAt
        // would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 600);
        EventBus.getDefault().register(this);
        // Child 1 is the second fixed row, which is visible at the top of an 800 by 600 list.
        list.getChildAt(1).performClick();
        // The assertions below depend on the event having been delivered during performClick,
        // before the test unregisters.
        EventBus.getDefault().unregister(this);
        assertEquals(0, selected.getType());
        // Type 0 matches the argument given to newInstance, and position 1 matches the child that
        // was clicked.
        assertEquals(1, selected.getPosition());
        assertTrue(selected.getObject() != null);
    }
}

package com.lornelia.cloud.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.fennevia.basemvp.BasePresenter;
import com.fennevia.basemvp.BaseView;
import com.fennevia.util.NetworkUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** The base of the in-app browser: its presenter, bound views and network callback. */
@RunWith(RobolectricTestRunner.class)
public class BActivityTest {

    public static class PagePresenter extends BasePresenter<BaseView> {
        boolean started;
        boolean destroyed;

        BaseView attached() {
            return view;
        }

        @Override
        public void onStart() {
            started = true;
        }

        @Override
        public void onDestroy() {
            destroyed = true;
        }
    }

    public static class PageActivity extends BActivity<BaseView, PagePresenter> {
        View mText;
        final List<Integer> networkStatuses = new ArrayList<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light);
            super.onCreate(savedInstanceState);
            setContentView(android.R.layout.simple_list_item_1);
        }

        @Override
        public void onNetworkStatusChanged(int curStatus) {
            super.onNetworkStatusChanged(curStatus);
            networkStatuses.add(curStatus);
        }
    }

    /** Found by ButterKnife.bind by its name, as WebViewActivity_ViewBinding is. */
    public static class PageActivity_ViewBinding implements butterknife.Unbinder {
        public PageActivity_ViewBinding(PageActivity target, View source) {
            target.mText = source.findViewById(android.R.id.text1);
        }

        @Override
        public void unbind() {
        }
    }

    @Test
    public void thePresenterFollowsTheActivityAndNetworkChangesArriveWhileItExists() {
        ActivityController<PageActivity> controller = Robolectric.buildActivity(PageActivity.class).setup();
        PageActivity activity = controller.get();
        PagePresenter presenter = activity.presenter;
        assertNotNull(activity.mText);
        assertSame(activity, presenter.attached());
        assertTrue(presenter.started);

        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.networkStatuses.size());
        assertEquals(NetworkUtils.getNetworkType(activity), (int) activity.networkStatuses.get(0));

        controller.destroy();
        assertTrue(presenter.destroyed);
        assertNull(presenter.attached());
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.networkStatuses.size());
    }
}

/*
 * Exercises BaseLazyFragment through a bare view interface, presenter and fragment that count what
 * the base calls on them. The presenter counts onStart and onDestroy and exposes the view field
 * the base binds. The fragment counts onLazyLoad and records each visibility change. Both tests
 * add fragments to a plain FragmentActivity with commitNow, so the fragment lifecycle has already
 * run when the asserts check it.
 */
package com.lornelia.cloud.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fennevia.basemvp.BasePresenter;
import com.fennevia.basemvp.BaseView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Lazy loading on the fennevia MVP fragment base, whose presenter comes from the type arguments. */
@RunWith(RobolectricTestRunner.class)
public class BaseLazyFragmentTest {

    /**
     * Empty view type that only gives the presenter and the fragment a shared type argument.
     */
    public interface ListView extends BaseView {
    }

    public static class ListPresenter extends BasePresenter<ListView> {
        int starts;
        int destroys;

        /**
         * Both hooks call super first so the base keeps its own handling; the counters only record
         * how often each ran.
         */
        @Override
        public void onStart() {
            super.onStart();
            starts++;
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            destroys++;
        }

        /**
         * Exposes the inherited view field so the tests can see it bound to the fragment and
         * cleared on destroy.
         */
        ListView view() {
            return view;
        }
    }

    /**
     * Implements ListView itself, so it is the object the tests expect the presenter to hold as
     * its view.
     */
    public static class ListFragment extends BaseLazyFragment<ListView, ListPresenter> implements ListView {
        int lazyLoads;
        final List<Boolean> visibilityChanges = new ArrayList<>();

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // A bare FrameLayout is enough, since the tests only need a view to exist.
            return new FrameLayout(getContext());
        }

        @Override
        protected void onLazyLoad() {
            lazyLoads++;
        }

        @Override
        protected void onUserVisibilityChanged(boolean isVisibleToUser) {
            visibilityChanges.add(isVisibleToUser);
        }

        ListPresenter presenter() {
            return presenter;
        }
    }

    @Test
    public void aFragmentLoadsOnceWhenFirstVisibleAndItsPresenterFollowsItsLifecycle() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        ListFragment shown = new ListFragment();
        ListFragment hidden = new ListFragment();
        // The hint is set before the add, so this fragment starts out not visible and must not
        // lazy-load yet.
        hidden.setUserVisibleHint(false);
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, shown).add(android.R.id.content, hidden).commitNow();

        ListPresenter presenter = shown.presenter();
        assertSame(shown, presenter.view());
        assertEquals(1, presenter.starts);
        assertEquals(1, shown.lazyLoads);
        assertEquals(0, hidden.lazyLoads);
        // Visible, then hidden, then visible again: only the first time loads, so the count stays
        // at 1.
        hidden.setUserVisibleHint(true);
        hidden.setUserVisibleHint(false);
        hidden.setUserVisibleHint(true);
        assertEquals(1, hidden.lazyLoads);

        // Destroying the activity destroys its fragments; the presenter hears onDestroy once and
        // its view returns to null.
        controller.pause().stop().destroy();
        assertEquals(1, presenter.destroys);
        assertNull(presenter.view());
    }

    @Test
    public void aFragmentShownWhenItsViewIsMadeCountsAsVisibleAndHearsWhenItIsHidden() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ListFragment shown = new ListFragment();
        // Added with the default hint, the fragment counts as visible once its view is made. It
        // loads once and reports true, and the later false hint is recorded after that.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, shown).commitNow();
        assertEquals(1, shown.lazyLoads);
        assertTrue(shown.isUserVisible());
        shown.setUserVisibleHint(false);
        assertEquals(Arrays.asList(true, false), shown.visibilityChanges);
    }
}

package com.lornelia.cloud.core.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lornelia.dlbaselib.immersionbar.ImmersionBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** The base of the quick-login pages and of the home tabs. */
@RunWith(RobolectricTestRunner.class)
public class BaseFragmentTest {

    public static class Page extends BaseFragment {
        final List<Boolean> lazyLoads = new ArrayList<>();

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new EditText(inflater.getContext());
        }

        @Override
        protected void onLazyLoad(boolean isVisibleToUser) {
            lazyLoads.add(isVisibleToUser);
        }
    }

    public static class Tab extends BaseImmersionFragment {
        int colorRes;
        int refreshHeadersHidden;

        @Override
        public void initImmersionBar() {
            super.initImmersionBar();
            ImmersionBar.with(this).statusBarColor(colorRes).init();
        }

        @Override
        public void hideLoading2() {
            refreshHeadersHidden++;
        }
    }

    private static void add(AppCompatActivity activity, Fragment fragment) {
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    @Test
    public void aPageShowsItsMessageAsASnackbarOnceAttached() {
        Page page = new Page();
        page.showMessage("Please enter the phone number", 2, -1);

        AppCompatActivity activity = themedHost();
        add(activity, page);
        page.showMessage("Please enter the phone number", 2, -1);
        shadowOf(Looper.getMainLooper()).idle();

        TextView text = activity.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
        assertEquals("Please enter the phone number", text.getText().toString());
        assertNull(page.getPromptDialog());
    }

    @Test
    public void visibilityReachesOnLazyLoadOnceTheViewExistsAndTheKeyboardHides() {
        Page page = new Page();
        page.setUserVisibleHint(true);
        assertTrue(page.lazyLoads.isEmpty());

        add(themedHost(), page);
        page.setUserVisibleHint(true);
        assertEquals(1, page.lazyLoads.size());
        assertTrue(page.lazyLoads.get(0));

        InputMethodManager imm = (InputMethodManager) page.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(page.getView(), 0);
        assertTrue(shadowOf(imm).isSoftInputVisible());
        page.hideKeyboard();
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }

    @Test
    public void aTabSetsTheStatusBarWhenItIsTheOneShown() {
        AppCompatActivity activity = themedHost();
        Tab home = new Tab();
        home.colorRes = android.R.color.holo_blue_dark;
        Tab mine = new Tab();
        mine.colorRes = android.R.color.white;
        mine.setUserVisibleHint(false);

        add(activity, home);
        add(activity, mine);
        assertEquals(activity.getResources().getColor(android.R.color.holo_blue_dark), activity.getWindow().getStatusBarColor());

        mine.setUserVisibleHint(true);
        assertEquals(activity.getResources().getColor(android.R.color.white), activity.getWindow().getStatusBarColor());

        mine.hideLoading();
        assertEquals(1, mine.refreshHeadersHidden);
    }

    private static AppCompatActivity themedHost() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light);
        return controller.setup().get();
    }
}

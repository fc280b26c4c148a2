package com.lornelia.cloud.core.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lornelia.cloud.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The base of every screen: layout, binding, initData, the state pages and the page switching. */
@RunWith(RobolectricTestRunner.class)
public class BaseAppCompatActivityTest {

    public static class ScreenActivity extends BaseAppCompatActivity {
        static boolean withLoadingView = true;
        TextView mText;
        View boundInInitData;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light);
            super.onCreate(savedInstanceState);
        }

        @Override
        protected int getLayoutId() {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        protected View getLoadingView() {
            return withLoadingView ? mText : null;
        }

        @Override
        protected void initData(Bundle savedInstanceState) {
            boundInInitData = mText;
        }
    }

    /** Found by ButterKnife.bind by its name, as the screens' generated bindings are. */
    public static class ScreenActivity_ViewBinding implements butterknife.Unbinder {
        public ScreenActivity_ViewBinding(ScreenActivity target, View source) {
            target.mText = source.findViewById(android.R.id.text1);
        }

        @Override
        public void unbind() {
        }
    }

    private static ScreenActivity start(boolean withLoadingView) {
        ScreenActivity.withLoadingView = withLoadingView;
        return Robolectric.buildActivity(ScreenActivity.class).setup().get();
    }

    @Test
    public void statePagesTakeTheLoadingViewsPlaceAndGoBack() {
        ScreenActivity activity = start(true);
        assertSame(activity.findViewById(android.R.id.text1), activity.boundInInitData);
        ViewGroup parent = (ViewGroup) activity.mText.getParent();
        final int[] clicks = {0};

        activity.showLoading(true, "Connecting");
        assertEquals("Connecting", text(parent.getChildAt(0), R.id.tv_loading));

        activity.showConfirmPrompt(true, "Server error", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicks[0]++;
            }
        });
        View error = parent.getChildAt(0);
        assertEquals("Server error", text(error, R.id.tv_message_info));
        error.performClick();
        assertEquals(1, clicks[0]);

        activity.showInfoPrompt(true, "", null);
        assertEquals(activity.getString(R.string.common_empty_msg), text(parent.getChildAt(0), R.id.tv_message_info));

        activity.showLoading(false, null);
        assertSame(activity.mText, parent.getChildAt(0));
        assertEquals(1, parent.getChildCount());
    }

    @Test
    public void aScreenWithoutLoadingViewKeepsItsLayout() {
        ScreenActivity activity = start(false);
        ViewGroup parent = (ViewGroup) activity.mText.getParent();

        activity.showLoading2();
        activity.showConfirmPrompt(true, "Server error", null);
        activity.showLoading(false, null);

        assertSame(activity.mText, parent.getChildAt(0));
        assertEquals(1, parent.getChildCount());
    }

    @Test
    public void aReplacedPageGoesOnTheBackStackAndBackReturnsToTheAddedOne() {
        ScreenActivity activity = start(true);
        Fragment login = new Fragment();
        Fragment reset = new Fragment();

        activity.addFragment(android.R.id.content, login, "PasswordLoginFragment");
        activity.addFragment(android.R.id.content, login, "PasswordLoginFragment");
        activity.getSupportFragmentManager().executePendingTransactions();
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());

        activity.replaceFragment(android.R.id.content, reset, "ResetPasswordFragment");
        activity.getSupportFragmentManager().executePendingTransactions();
        assertTrue(reset.isAdded());
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());

        activity.onBackPressed();
        activity.getSupportFragmentManager().executePendingTransactions();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("PasswordLoginFragment"));
        assertTrue(login.isAdded() && !reset.isAdded());
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }
}

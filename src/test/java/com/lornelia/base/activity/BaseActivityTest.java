package com.lornelia.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.ui.dialog.prompt.PromptDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The base of the hang-up time and stream screens: its loading / error states and its loading dialog. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    public static class ScreenActivity extends BaseActivity {
        View list;

        @Override
        protected int getLayoutId() {
            return R.layout.layout_common_message;
        }

        @Override
        protected void findViews() {
            list = findViewById(R.id.tv_message_info);
        }

        @Override
        protected void initViews() {
        }

        @Override
        protected View getLoadingTargetView() {
            return list;
        }

        @Override
        protected boolean toggleOverridePendingTransition() {
            return true;
        }
    }

    private ScreenActivity start() {
        Intent intent = new Intent().putExtra("com.lornelia.base.activity.KEY_TRANSITION_MODE", 10);
        return Robolectric.buildActivity(ScreenActivity.class, intent).setup().get();
    }

    @Test
    public void loadingAndErrorStatesTakeTheTargetsPlaceAndTheErrorRetries() {
        ScreenActivity activity = start();
        assertEquals(R.anim.dl_fade_enter, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
        ViewGroup parent = (ViewGroup) activity.list.getParent();
        int index = parent.indexOfChild(activity.list);
        final int[] retries = {0};

        activity.showloading(null);
        assertEquals(View.GONE, activity.list.getVisibility());
        assertEquals("Loading…", text(parent.getChildAt(index), R.id.tv_loading));

        activity.showNetError("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retries[0]++;
            }
        });
        View error = parent.getChildAt(index);
        assertEquals(activity.getString(R.string.common_no_network_msg), text(error, R.id.tv_message_info));
        error.performClick();
        assertEquals(1, retries[0]);

        activity.hideloading();
        assertEquals(activity.list, parent.getChildAt(index));
        assertEquals(View.VISIBLE, activity.list.getVisibility());
        assertEquals(2, parent.getChildCount());
    }

    @Test
    public void theLoadingDialogTurnsIntoAResultPromptThatOkCloses() {
        ScreenActivity activity = start();

        activity.showLoadingDialog("Saving");
        PromptDialog dialog = activity.getLoadingDialog();
        assertTrue(dialog.isShowing());
        assertEquals(View.GONE, dialog.getConfirmBtn().getVisibility());

        dialog.setContentText("Set up successfully");
        dialog.changePromptType(0);
        assertEquals("Set up successfully", dialog.getContentTv().getText().toString());
        dialog.getConfirmBtn().performClick();
        assertFalse(dialog.isShowing());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}

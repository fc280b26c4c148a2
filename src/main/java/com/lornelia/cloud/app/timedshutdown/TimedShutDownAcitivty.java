package com.lornelia.cloud.app.timedshutdown;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lornelia.cloud.R;
import com.lornelia.gamestream.core.ui.selecthunguptime.SelectHungUpTimeActivity;
import com.lornelia.gamestream.core.utils.ToastUtil;

/**
 * 定时关机, opened from the settings: the idle hang-up time screen of the stream module, for the
 * given user.
 */
public class TimedShutDownAcitivty extends SelectHungUpTimeActivity {

    /**
     * context should be an Activity, since no new-task flag is set on the intent.
     */
    public static void start(Context context, String userName) {
        // Without a user name neither the list nor the save request can be made.
        if (TextUtils.isEmpty(userName)) {
            ToastUtil.getInstance().show(context.getString(R.string.dl_exception_missing_parameters));
            return;
        }
        // Both extra keys must match, character for character, the strings
        // SelectHungUpTimeActivity reads. Transition mode 10 is passed as given.
        context.startActivity(new Intent(context, TimedShutDownAcitivty.class)
                .putExtra("com.lornelia.base.activity.KEY_TRANSITION_MODE", 10)
                .putExtra("com.lornelia.gamestream.core.ui.selecthunguptim.KEY_USER_NAME", userName));
    }
}

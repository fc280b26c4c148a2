/*
 * Tracks whether the app is in the foreground by counting activities between their start and stop
 * callbacks, which are registered on the Application, and remembers the most recently started
 * activity. One shared instance holds the counter and the current activity, and both read as empty
 * until register has been called with the Application. When a stream activity starts, the queue
 * floating window is hidden if that feature is enabled, and when one stops the window is
 * refreshed. When the count falls to zero, the current activity is cleared and a shutdown
 * timestamp is sent to the analytics agent as a profile property.
 */
package com.lornelia.cloud.core.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.analysys.AnalysysAgent;
import com.lornelia.cloud.app.queuefloating.QueueFloatingConfig;
import com.lornelia.cloud.app.queuefloating.QueueFloatingManager;
import com.lornelia.gamestream.core.ui.gamestream.GameStreamActivity;
import com.lornelia.gamestream.core.utils.CommonUtils;
import com.lornelia.gamestream.core.utils.GSLog;

import java.util.HashMap;
import java.util.Map;

public class ActivityLifeCycleManager {

    /**
     * 处于started状态的Activity数量
     */
    private int startedCount = 0;

    /**
     * Set on every start but cleared only when the count reaches zero. If A starts, then B starts,
     * then B stops, this still points at B rather than A.
     */
    private Activity currentActivity;

    private static final String TAG = "ActivityLifeCycleManager";

    /**
     * The holder class is initialised on the first getInstance call, so the instance is created
     * lazily under the JVM's class-initialisation locking.
     */
    private static final class InstanceHolder {
        private static final ActivityLifeCycleManager INSTANCE = new ActivityLifeCycleManager();
    }

    public static ActivityLifeCycleManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void register(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                GSLog.info("ActivityLifeCycleManager-----onActivityCreated----> " + activity.getClass().getName());
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Android starts the next activity before stopping the previous one. Going from A
                // to B, the count runs 1, 2, 1 and never touches zero, so an activity change is
                // not mistaken for going to the background.
                startedCount++;
                currentActivity = activity;
                GSLog.info("ActivityLifeCycleManager-----onActivityStarted----> " + activity.getClass().getName());
                // Hiding depends on the config flag, while the refresh on stop below runs whether
                // or not the flag is set.
                if (activity instanceof GameStreamActivity && QueueFloatingConfig.isEnabled) {
                    QueueFloatingManager.getInstance().hideWindow();
                }
            }


            @Override
            public void onActivityResumed(Activity activity) {
                GSLog.info("ActivityLifeCycleManager-----onActivityResumed----> " + activity.getClass().getName());
            }

            @Override
            public void onActivityPaused(Activity activity) {
                GSLog.info("ActivityLifeCycleManager-----onActivityPaused----> " + activity.getClass().getName());
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedCount--;
                GSLog.info("ActivityLifeCycleManager-----onActivityStopped----> " + activity.getClass().getName());
                if (activity instanceof GameStreamActivity) {
                    QueueFloatingManager.getInstance().refresh();
                }
                // Zero means no activity is started, for example after the user leaves the app
                // with the home button.
                if (startedCount == 0) {
                    GSLog.info("ActivityLifeCycleManager---------> App in the background");
                    currentActivity = null;
                    Map<String, Object> properties = new HashMap<>();
                    // The Application serves as the context, and flush sends the queued profile
                    // update right away instead of leaving it queued while the app sits in the
                    // background.
                    properties.put("shut_down_app", CommonUtils.getDate());
                    AnalysysAgent.profileSet(application, properties);
                    AnalysysAgent.flush(application);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                GSLog.info("ActivityLifeCycleManager-----onActivitySaveInstanceState----> " + activity.getClass().getName());
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                GSLog.info("ActivityLifeCycleManager-----onActivityDestroyed----> " + activity.getClass().getName());
            }
        });
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * 是否处于后台
     *
     * @return 是否处于后台
     */
    public boolean isInBackground() {
        // This also returns true before register is called, because the counter starts at 0.
        return startedCount == 0;
    }
}

package com.lornelia.cloud.util.crash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Process;

import com.lornelia.base.components.AppInfo;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * What the crash screen ({@link DefaultErrorActivity}) is opened with, and how it leaves. The
 * intent that opens it may carry the activity to restart into ({@link #EXTRA_RESTART_ACTIVITY}, a
 * Class), whether the details may be shown ({@link #EXTRA_SHOW_ERROR_DETAILS}) and the crash
 * ({@link #EXTRA_CRASH_INFO}, a {@link CrashInfo}).
 */
public class CrashReportHelper {

    /**
     * The same strings must be used to put and read; the getters below read them for
     * DefaultErrorActivity.
     */
    static final String EXTRA_RESTART_ACTIVITY = "com.lornelia.cloud.crash.EXTRA_RESTART_ACTIVITY";
    static final String EXTRA_SHOW_ERROR_DETAILS = "com.lornelia.cloud.crash.EXTRA_SHOW_ERROR_DETAILS";
    static final String EXTRA_CRASH_INFO = "com.lornelia.cloud.crash.EXTRA_CRASH_INFO";

    private CrashReportHelper() {
    }

    /**
     * Opens the crash screen in a new task for the crash, with its details, restarting into the
     * given activity, then ends this process (the crashed one).
     */
    public static void showErrorActivity(Context context, Class<?> restartActivity, CrashInfo crashInfo) {
        // NEW_TASK because the context need not be an activity; CLEAR_TASK clears the existing
        // task so only the crash screen is left in it.
        context.startActivity(new Intent(context, DefaultErrorActivity.class)
                .putExtra(EXTRA_RESTART_ACTIVITY, restartActivity)
                .putExtra(EXTRA_SHOW_ERROR_DETAILS, true)
                .putExtra(EXTRA_CRASH_INFO, crashInfo)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        // The start request reaches the system before the kill, so the crash screen still opens
        // once this process is gone.
        Process.killProcess(Process.myPid());
    }

    /**
     * The activity the app restarts into, or null when the screen may only close the app.
     */
    public static Class<?> getRestartActivityClass(Intent intent) {
        Object value = intent.getSerializableExtra(EXTRA_RESTART_ACTIVITY);
        // A missing extra or one of another type gives null.
        return value instanceof Class ? (Class<?>) value : null;
    }

    public static CrashInfo getCrashInfo(Intent intent) {
        Object value = intent.getSerializableExtra(EXTRA_CRASH_INFO);
        // A missing extra or one of another type gives null, and the report then has no time or
        // stack trace.
        return value instanceof CrashInfo ? (CrashInfo) value : null;
    }

    public static boolean shouldShowErrorDetails(Intent intent) {
        // false when the extra is missing.
        return intent.getBooleanExtra(EXTRA_SHOW_ERROR_DETAILS, false);
    }

    /**
     * The report shown and copied by the crash screen: app version, device, Android version, the
     * time of the crash and its stack trace.
     */
    public static String getErrorDetails(Context context, Intent intent) {
        StringBuilder details = new StringBuilder();
        details.append("App version: ").append(AppInfo.getVersionName())
                .append(" (").append(AppInfo.getVersionCode()).append(")\n");
        details.append("Device: ").append(Build.MANUFACTURER).append(' ').append(Build.MODEL).append('\n');
        details.append("Android: ").append(Build.VERSION.RELEASE)
                .append(" (API ").append(Build.VERSION.SDK_INT).append(")\n");
        CrashInfo crashInfo = getCrashInfo(intent);
        // Without a crash, only the app and device lines are given.
        if (crashInfo != null) {
            // Uses the device's default time zone; Locale.US keeps Western digits whatever the
            // device language.
            details.append("Time: ").append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                    .format(new Date(crashInfo.getTime()))).append("\n\n");
            details.append(crashInfo.getStackTrace());
        }
        return details.toString();
    }

    /**
     * Leaves the crash screen for a fresh start of the app at the intent's activity, then ends
     * this process.
     */
    public static void restartApplication(Activity activity, Intent intent, CrashInfo crashInfo) {
        // The flags make the restart a fresh task with nothing of the old one kept.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.finish();
        activity.startActivity(intent);
        // Killed after the start request, so the restarted activity runs in a new process without
        // the crashed state.
        Process.killProcess(Process.myPid());
    }

    /**
     * Closes the crash screen and ends this process.
     */
    public static void closeApplication(Activity activity, CrashInfo crashInfo) {
        activity.finish();
        Process.killProcess(Process.myPid());
    }

    /**
     * A crash: when it happened and its stack trace.
     */
    public static class CrashInfo implements Serializable {
        /**
         * Milliseconds since the epoch, as given to new Date in getErrorDetails. Serializable so
         * the crash can travel as an intent extra.
         */
        private final long time;
        /**
         * May be null; getStackTrace then gives "".
         */
        private final String stackTrace;

        public CrashInfo(long time, String stackTrace) {
            this.time = time;
            this.stackTrace = stackTrace;
        }

        public long getTime() {
            return time;
        }

        public String getStackTrace() {
            return stackTrace == null ? "" : stackTrace;
        }
    }
}

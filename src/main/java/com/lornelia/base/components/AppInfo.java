package com.lornelia.base.components;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * What the app knows about itself: its context, its version and the server environment it was
 * built for. {@link #obtainAppInfo(Context)} fills it in when the application starts.
 *
 * <p>The environment comes from the application's manifest meta-data {@value #META_APP_MODE}:
 * "develop" (test servers), "pre" (pre-release servers) or "v" (closed-beta servers). Without it
 * the app uses the release servers.
 */
public class AppInfo {

    private static final String META_APP_MODE = "APP_MODE";
    private static final String MODE_DEVELOP = "develop";
    private static final String MODE_PRE_RELEASE = "pre";
    private static final String MODE_V = "v";

    private static Context sContext;
    private static int sVersionCode;
    private static String sVersionName = "";
    private static String sMode = "";

    private AppInfo() {
    }

    /**
     * Reads the version and the environment of the app that the context belongs to. Called once
     * from the application's onCreate, before anything else uses this class.
     */
    public static void obtainAppInfo(Context context) {
        Context appContext = context.getApplicationContext();
        // The application context keeps the static field from holding an activity. The given
        // context is used when no application context exists.
        sContext = appContext != null ? appContext : context;
        PackageManager pm = sContext.getPackageManager();
        String packageName = sContext.getPackageName();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            sVersionCode = packageInfo.versionCode;
            // versionName can be null, so it is stored as "" and the getter never returns null.
            sVersionName = packageInfo.versionName == null ? "" : packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package is not found, the version is 0 and "".
            sVersionCode = 0;
            sVersionName = "";
        }
        String mode = null;
        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;
            if (metaData != null) {
                mode = metaData.getString(META_APP_MODE);
            }
        } catch (PackageManager.NameNotFoundException e) {
            mode = null;
        }
        // A missing or non-string APP_MODE becomes "". Every mode check is then false, and the app
        // uses the release servers.
        sMode = mode == null ? "" : mode;
    }

    /**
     * The application context, or null before {@link #obtainAppInfo(Context)}.
     */
    public static Context getContext() {
        return sContext;
    }

    public static int getVersionCode() {
        return sVersionCode;
    }

    public static String getVersionName() {
        return sVersionName;
    }

    /**
     * True for a build that talks to the test servers; it also turns on warning logs.
     */
    public static boolean isDevelopMode() {
        // Calling equals on the constant means an empty or unset mode never matches.
        return MODE_DEVELOP.equals(sMode);
    }

    /**
     * True for a build that talks to the pre-release servers.
     */
    public static boolean isPreReleaseMode() {
        return MODE_PRE_RELEASE.equals(sMode);
    }

    /**
     * True for a build that talks to the closed-beta ("V") servers.
     */
    public static boolean isVMode() {
        return MODE_V.equals(sMode);
    }
}

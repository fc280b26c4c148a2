package com.lornelia.cloud.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.lornelia.base.appupdate.AppUpdateUtil;

import java.io.File;

/**
 * Installed apps and APK files: the installed version of a package, opening an app, checking and
 * installing a downloaded APK.
 */
public class ApkInstaller {

    private ApkInstaller() {
    }

    /**
     * Null for a null name or a package that is not installed, so the public getters need no
     * exception handling.
     */
    private static PackageInfo getPackageInfo(Context context, String packageName) {
        if (packageName == null) {
            return null;
        }
        try {
            // Flags 0: only the basic fields, such as the version code and name, are needed.
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The version code of the installed package, 0 when it is not installed.
     */
    public static int getVersionCode(Context context, String packageName) {
        PackageInfo info = getPackageInfo(context, packageName);
        // 0 also means not installed, so an installed app whose version code is 0 looks the same.
        return info == null ? 0 : info.versionCode;
    }

    /**
     * The version name of the installed package, "" when it is not installed or has none.
     */
    public static String getVersionName(Context context, String packageName) {
        PackageInfo info = getPackageInfo(context, packageName);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * 0 when the package is not installed, 1 when it is.
     */
    public static int getInstallState(Context context, String packageName) {
        return getPackageInfo(context, packageName) == null ? 0 : 1;
    }

    /**
     * Opens the installed app at its launcher screen; nothing happens when it has none.
     */
    public static void openApp(Context context, String packageName) {
        // Null when the package is missing or has no launcher activity.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            // The context may not be an activity, and starting an activity outside one needs a new
            // task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * The package name of the APK file, or "0" when the file is missing or not a readable APK.
     */
    public static String checkApkFile(Context context, String path) {
        // A missing path or a directory gives "0" without asking the package manager.
        if (path == null || !new File(path).isFile()) {
            return "0";
        }
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(path, 0);
        // "0" is a failure marker, not a number; callers compare against this string.
        return info == null || info.packageName == null ? "0" : info.packageName;
    }

    /**
     * Opens the package installer for the APK file (shared through the app's FileProvider).
     */
    public static void installApk(Context context, String path) {
        AppUpdateUtil.installApk(context, new File(path));
    }
}

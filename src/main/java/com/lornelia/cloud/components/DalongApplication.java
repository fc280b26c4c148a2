/*
 * Base Android Application that keeps a static handle to itself and, on creation, logs the screen
 * size, gathers app info, then runs three subclass hooks in a fixed order: libraries, settings,
 * components. Subclasses supply those hooks, and the process-name helpers let them tell which
 * process they are running in.
 */
package com.lornelia.cloud.components;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;

import com.lornelia.base.components.AppInfo;

import java.util.List;

public abstract class DalongApplication extends Application {

    private static DalongApplication instance;

    /**
     * The framework constructs the Application before any component starts, so getInstance returns
     * this object from then on, even before onCreate runs.
     */
    public DalongApplication() {
        instance = this;
    }

    public static DalongApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        final DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        final Rect rectSwap = new Rect(0, 0, dm.widthPixels, dm.heightPixels);
        Log.d("initImageLoader()宽高：", rectSwap.width() + " " + rectSwap.height());
        AppInfo.obtainAppInfo(this);
        initLibraries();
        initSettings();
        initComponents();
    }

    protected String getCurrentProcessName(Context context) {
        return getProcessNameByPid(context, android.os.Process.myPid());

    }

    /**
     * Scans the running processes for a matching pid and returns its name, or an empty string when
     * the service, the process list, or a match is missing.
     */
    protected String getProcessNameByPid(Context context, int pid) {
        final ActivityManager am = ((ActivityManager) context.getSystemService(ACTIVITY_SERVICE));
        if (am == null) return "";
        final List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null) return "";
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) return procInfo.processName;
        }
        return "";
    }

    /**
     * 初始化库
     */
    protected abstract void initLibraries();

    /**
     * 初始设置
     */
    protected abstract void initSettings();

    /**
     * 初始化组件
     */
    protected abstract void initComponents();


}

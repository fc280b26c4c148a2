/*
 * Replaces the process-wide default handler for uncaught exceptions. On a crash it shows a toast
 * and builds a text report of device details, app version and the full stack trace. It writes the
 * report to a file under the given directory and, when a network is up, passes the file path and
 * text to a callback. The handler that was installed before still runs afterwards, so normal crash
 * handling follows. init must be called once, before any crash, because every collector reads the
 * stored context.
 */
package com.fennevia.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 应用程序崩溃异常捕获类
 *
 */
@SuppressWarnings("unused")
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * This is the handler installed before init, and it is called after the report is made so the
     * crash still proceeds as before.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;
    private static CrashHandler instance;
    private Context context;
    private String crashDir; // 日志保存目录
    private CrashCallback reportCallback;

    private static final String CRASH_DIR_NAME = "crash"; // 崩溃文件夹名称

    /**
     * @param ctx       上下文
     * @param crashDir  日志保存目录
     * @param callback 崩溃处理实例
     */
    public void init(Context ctx, String crashDir, CrashCallback callback) {
        this.context = ctx;
        this.crashDir = crashDir;
        this.reportCallback = callback;
        // This is saved before the handler is replaced, so a second call to init saves this object
        // itself, and the check in uncaughtException stops it from calling itself.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        SystemClock.currentThreadTimeMillis();
        // The report is built on the crashing thread before the crash is passed on.
        handleException(ex);
        if (defaultHandler != null && defaultHandler != this) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    /**
     * 自定义错误处理,收集错误信息，发送错误报告等操作均在此完成.
     *
     * @return true:如果处理了该异常信息;否则返回false
     */
    private boolean handleException(Throwable ex) {
        // A null throwable counts as handled; a throwable with no message is still logged.
        if (ex == null) {
            return true;
        }

        // 使用Toast显示异常信息
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A toast needs a Looper on the thread that shows it, so this new thread prepares
                // its own, and loop() keeps the thread alive while the report is written.
                Looper.prepare();
                Toast.makeText(context, "很抱歉,程序出现异常,即将退出！", Toast.LENGTH_LONG).show();
                Looper.loop();
            }
        }).start();

        // Layout of the report: the device block, a blank line, then the stack traces.
        StringBuffer sb = new StringBuffer();

        //<editor-fold desc="收集设备参数、应用程序信息">
        String deviceInfo = collectDeviceInfo();
        sb.append(deviceInfo);
        //</editor-fold>

        sb.append("\r\n\r\n");
        sb.append(getStackTraceString(ex));

        // 存储log文件并在合适条件下发送
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // The timestamp includes milliseconds, so crashes in different milliseconds get
            // different file names.
            String timestamp = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss SSS", Locale.getDefault()).format(new Date());
            // crashDir is used as given, and if that directory does not exist, opening the file
            // fails and the error is only printed.
            String path = crashDir + "/android " + timestamp + ".txt";
            String data = sb.toString();
            saveCrashLog(path, data);

            if (reportCallback != null) {
                // The callback receives both the saved path and the same text, and only while a
                // network is connected or connecting.
                if (isNetworkAvailable()) {
                    reportCallback.onCrash(path, data);
                }
            }
        }

        // Any non-null throwable is reported as handled, whatever happened to the file or the
        // callback.
        return true;
    }

    /**
     * 保存崩溃日志文件
     *
     * @param path 保存的目标路径
     * @param data 输出内容
     */
    private void saveCrashLog(String path, String data) {
        File tmpFile = new File(path);
        // An older file with the same name is deleted first, so the new report replaces it.
        if (tmpFile.exists()) {
            tmpFile.delete();
        }
        PrintStream out = null;
        try {
            out = new PrintStream(new FileOutputStream(tmpFile));
            out.print(data);
        } catch (Exception e) {
            // A write failure is printed and swallowed, so the crash still reaches the previous
            // handler.
            e.printStackTrace();
        } finally {
            // out is still null when the stream could not be opened.
            if (out != null) {
                out.close();
            }
        }
    }

    /**
     * 检查网络是否可用
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // With no active network the result is false; otherwise it is true while that network is
        // connected or connecting.
        return !(ni == null || !ni.isConnectedOrConnecting());
    }

    /**
     * 获取错误追踪信息
     */
    private String getStackTraceString(Throwable ex) {
        final StringWriter stringWriter = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(stringWriter);
        // printStackTrace already writes the Caused by sections, and the loop then writes each
        // cause again as its own full trace, so causes appear twice.
        ex.printStackTrace(printWriter);
        Throwable cause = ex.getCause();
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        return stringWriter.toString();
    }


    /**
     * 获取设备和应用程序信息
     */
    private String collectDeviceInfo() {
        StringBuffer sb = new StringBuffer();

        // Each entry is a label, a value and CRLF, the same line break used between the parts of
        // the report.
        sb.append("主板：" + Build.BOARD + "\r\n");
        sb.append("系统启动程序版本号：" + Build.BOOTLOADER + "\r\n");
        sb.append("系统定制商：" + Build.BRAND + "\r\n");
        sb.append("cpu指令集：" + Build.CPU_ABI + "\r\n");
        sb.append("cpu指令集2：" + Build.CPU_ABI2 + "\r\n");
        sb.append("设置参数：" + Build.DEVICE + "\r\n");
        sb.append("显示屏参数：" + Build.DISPLAY + "\r\n");
        sb.append("无线电固件版本：" + Build.getRadioVersion() + "\r\n");
        sb.append("硬件识别码：" + Build.FINGERPRINT + "\r\n");
        sb.append("硬件名称：" + Build.HARDWARE + "\r\n");
        sb.append("HOST：" + Build.HOST + "\r\n");
        sb.append("修订版本列表：" + Build.ID + "\r\n");
        sb.append("硬件制造商：" + Build.MANUFACTURER + "\r\n");
        sb.append("手机型号：" + Build.MODEL + "\r\n");
        sb.append("硬件序列号：" + Build.SERIAL + "\r\n");
        sb.append("手机制造商：" + Build.PRODUCT + "\r\n");
        sb.append("描述Build的标签：" + Build.TAGS + "\r\n");
        sb.append("TIME：" + Build.TIME + "\r\n");
        sb.append("builder类型：" + Build.TYPE + "\r\n");
        sb.append("USER：" + Build.USER + "\r\n");

        sb.append("Android版本：" + "\r\n");
        sb.append("  INCREMENTAL: " + Build.VERSION.INCREMENTAL + "\r\n");
        sb.append("  RELEASE: " + Build.VERSION.RELEASE + "\r\n");
        sb.append("  SDK_INT: " + Build.VERSION.SDK_INT + "\r\n");
        sb.append("  CODENAME: " + Build.VERSION.CODENAME + "\r\n");
        // These three fields exist only from API 23, so older devices skip them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            sb.append("  BASE_OS: " + Build.VERSION.BASE_OS + "\r\n");
            sb.append("  SECURITY_PATCH: " + Build.VERSION.SECURITY_PATCH + "\r\n");
            sb.append("  PREVIEW_SDK_INT: " + Build.VERSION.PREVIEW_SDK_INT + "\r\n");
        }

        // Each helper returns its values at fixed indexes, listed in its doc comment, and the
        // lines below must read the same indexes.
        String[] phoneInfo = getPhoneInfo();
        Point screenSize = getScreenSize();
        String[] memoryInfo = getMemoryInfo();
        String[] appInfo = getAppInfo();

        sb.append("其他信息：" + "\r\n");
        // A null value from getPhoneInfo is written out as the text null.
        sb.append("  IMEI: " + phoneInfo[0] + "\r\n");
        sb.append("  IMSI: " + phoneInfo[1] + "\r\n");
        sb.append("  NUMBER: " + phoneInfo[2] + "\r\n");
        sb.append("  SCREEN: " + screenSize.x + "x" + screenSize.y + "\r\n");
        sb.append("  MEMORY_TOTAL: " + memoryInfo[0] + "\r\n");
        sb.append("  MEMORY_USED: " + memoryInfo[1] + "\r\n");
        sb.append("  APK_PACKAGE_NAME: " + appInfo[2] + "\r\n");
        sb.append("  APK_VERSION_NAME: " + appInfo[0] + "\r\n");
        sb.append("  APK_VERSION_CODE: " + appInfo[1] + "\r\n");

        return sb.toString();
    }

    /**
     * 获取设备信息
     *
     * @return [0] IMEI, [1] IMSI, [2] NUM
     */
    private String[] getPhoneInfo() {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = null;
        String imsi = null;
        String num = null;
        try {
            // These calls need phone-state permission. Without it, a SecurityException stops the
            // sequence, values already read are kept and the rest stay null.
            imei = manager.getDeviceId();
            imsi = manager.getSubscriberId();
            num = manager.getLine1Number();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return new String[]{imei, imsi, num};
    }

    /**
     * 获取屏幕分辨率
     */
    private Point getScreenSize() {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        // getSize fills the given Point in place.
        wm.getDefaultDisplay().getSize(point);
        return point;
    }

    /**
     * 获取内存使用情况信息
     *
     * @return [0] 总内存, [1] 剩余内存
     */
    private String[] getMemoryInfo() {
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String[] res = new String[]{"", ""};
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        // The system fills availMem in bytes, and it becomes the second entry of the result.
        mActivityManager.getMemoryInfo(mi);
        long mTotal = 0;
        long mAvailable = mi.availMem;
        String memInfoPath = "/proc/meminfo";
        String firstLine;
        String[] fields;
        try {
            FileReader localFileReader = new FileReader(memInfoPath);
            BufferedReader localBufferedReader = new BufferedReader(localFileReader, 8192);
            firstLine = localBufferedReader.readLine();
            // The first line of /proc/meminfo holds the total: for example, MemTotal:  3914000 kB
            // splits into MemTotal:, 3914000 and kB, so fields[1] is the amount.
            fields = firstLine.split("\\s+");
            // meminfo 以 kB 为单位
            mTotal = Integer.valueOf(fields[1]).intValue() * 1024L;
            localBufferedReader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // formatFileSize turns a byte count into short readable text with a unit.
        res[0] = Formatter.formatFileSize(context, mTotal);
        res[1] = Formatter.formatFileSize(context, mAvailable);
        return res;
    }

    /**
     * 获取应用程序信息
     *
     * @return [0] VERSION_NAME, [1] VERSION_CODE, [2] PACKAGE_NAME
     */
    private String[] getAppInfo() {
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = null;
        // The empty strings remain if the package lookup fails.
        String[] res = new String[]{"", "", ""};
        try {
            pi = pm.getPackageInfo(context.getPackageName(), 0);
            if (pi != null) {
                String versionName = pi != null ? pi.versionName : "NULL";
                String versionCode = pi != null ? "" + pi.versionCode : "NULL";
                res[0] = versionName;
                res[1] = versionCode;
                res[2] = pi.packageName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return res;
    }


    /**
     * 单例模式
     */
    public static CrashHandler getInstance() {
        // The instance is created lazily, and the second check under the class lock stops two
        // threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (CrashHandler.class) {
                if (instance == null) {
                    instance = new CrashHandler();
                }
            }
        }
        return instance;
    }

    /**
     * 日志报告回调
     */
    public interface CrashCallback{
        /**
         * 崩溃处理
         * @param path 保存路径
         * @param data 日志数据
         */
        void onCrash(String path, String data);
    }
}

/*
 * Static device helpers: converting dp to pixels, checking whether any of a set of permissions is
 * not granted, reading whether the JVM HTTP proxy properties are set, and validating dotted IPv4
 * text. The permission and proxy checks use the application context from AppInfo.
 */
package com.lornelia.cloud.core.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.widget.Toast;

import com.lornelia.base.components.AppInfo;
import com.lornelia.gamestream.core.utils.GSLog;

import java.util.regex.Pattern;

/**
 * 设备信息取得
 *
 */
public class DeviceUtils {


    /**
     *  dip,dp转像素
     * @param context
     * @param dpValue
     * @return
     */
    public static int dp2px(Context context, float dpValue) {
        if (context == null) {
            // With no context there is no density to apply, so the dp value is returned as pixels,
            // truncated.
            return (int) dpValue;
        }
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to the nearest pixel. For example,
        // 10dp at density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dpValue * scale + 0.5f);
    }


    /**
     * 是否有未授予的权限
     */
    public static boolean isAnyPermissionDenied(String... permissions) {
        // An empty argument list returns false. The loop stops at the first permission that is not
        // granted.
        boolean anyDenied = false;
        for (String permission : permissions) {
            int res = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                res = ContextCompat.checkSelfPermission(AppInfo.getContext(), permission);
            } else {
                res = PermissionChecker.checkSelfPermission(AppInfo.getContext(), permission);
            }
            if (res != PackageManager.PERMISSION_GRANTED) {
                anyDenied = true;
                break;
            }
        }
        return anyDenied;
    }

    /**
     * 该设备是否设置了代理
     * @return
     */
    public static boolean isProxySet() {
        String proxyAddress = System.getProperty("http.proxyHost", "");
        String proxyPortString = System.getProperty("http.proxyPort", "");

        // A missing port becomes -1. A port property that is set but not numeric makes parseInt
        // throw NumberFormatException.
        int proxyPort = Integer.parseInt(TextUtils.isEmpty(proxyPortString) ? "-1" : proxyPortString);
        if (GSLog.mIsDebug){
            Toast.makeText(AppInfo.getContext(),"proxyAddress = "  + proxyAddress + " proxyPort = "+proxyPort,Toast.LENGTH_SHORT).show();
        }

        // Returns true only when both a host and a port are set. A host with no port counts as no
        // proxy.
        return (!TextUtils.isEmpty(proxyAddress)) && (proxyPort != -1);
    }

    /**
     * 校验ip的正则表达式
     * @return
     */
    public static boolean isValidIp(String textData) {
        if (textData.length() < 7 || textData.length() > 15 || "".equals(textData)){
            return false;
        }
        // The first octet must be 1 to 255, and the others 0 to 255. Because matches() is used, the
        // whole text must match.
        String rgex = "([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}";
        Pattern pattern = Pattern.compile(rgex);
        return pattern.matcher(textData).matches();
    }
}

package com.lornelia.cloud.util;

import android.content.Context;
import android.content.Intent;

/**
 * Signs in to a remote desktop with the RDP client app: the login kept by
 * {@link #saveLoginInfo} and the connection kept by {@link RdpUtil#saveConnectInfo} go to the
 * client as extras of its launch intent.
 */
public class RdpLoginUtil {

    private static final String KEY_LOGIN_NAME = "key_rdp_login_name";
    private static final String KEY_PASSWORD = "key_rdp_pwd";
    private static final String KEY_IP = "key_rdp_ip";
    private static final String KEY_PORT = "key_rdp_port";

    private RdpLoginUtil() {
    }

    /**
     * A null argument removes that key, so launch then sends "" for it.
     */
    public static void saveLoginInfo(Context context, String loginName, String password, String ip, String port) {
        SpUtils.put(context, KEY_LOGIN_NAME, loginName);
        SpUtils.put(context, KEY_PASSWORD, password);
        SpUtils.put(context, KEY_IP, ip);
        SpUtils.put(context, KEY_PORT, port);
    }

    /**
     * Starts the RDP client with the saved login and connection; nothing happens when the client
     * is not installed.
     */
    public static void launch(Context context) {
        // Null only when no package of that name is installed; the version check of
        // RdpUtil#isRdpInstalled is not made here.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(RdpUtil.getRdpPackageName());
        if (intent == null) {
            return;
        }
        // Needed because the context may be the application context rather than an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A value missing from SpUtils goes as "", never null; one stored as a non-String type
        // also reads as "" (see SpUtils#get).
        intent.putExtra("login_name", (String) SpUtils.get(context, KEY_LOGIN_NAME, ""));
        intent.putExtra("pwd", (String) SpUtils.get(context, KEY_PASSWORD, ""));
        intent.putExtra("ip", (String) SpUtils.get(context, KEY_IP, ""));
        intent.putExtra("port", (String) SpUtils.get(context, KEY_PORT, ""));
        intent.putExtra("cid", (String) SpUtils.get(context, RdpUtil.KEY_CID, ""));
        intent.putExtra("c_type", (String) SpUtils.get(context, RdpUtil.KEY_CONNECT_TYPE, ""));
        intent.putExtra("msg", (String) SpUtils.get(context, RdpUtil.KEY_MESSAGE, ""));
        context.startActivity(intent);
    }
}

/*
 * Maps the active network, read through the app-wide context, to one of four int codes: mobile,
 * Wi-Fi, Ethernet or unknown. The unknown code covers both a missing context or connectivity
 * service and a network type it does not recognize.
 */
package com.lornelia.gamestream.core.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lornelia.base.components.AppInfo;

/**
 * @ProjectName: gamestream
 * @Description: 获取网络类型
 */
public class ConnectivityHelper {
    public static final int NETWORK_TYPE_UNKNOWN = -1;
    public static final int NETWORK_TYPE_ETHERNET = 1;
    public static final int NETWORK_TYPE_WIFI = 2;
    public static final int NETWORK_TYPE_MOBILE = 3;

    public static int getNetworkType() {
        // Stays unknown when there is no active network or its type matches none of the branches.
        int networkType = NETWORK_TYPE_UNKNOWN;
        final NetworkInfo networkInfo = getActiveNetworkInfo();
        if (networkInfo != null) {
            final int type = networkInfo.getType();
            if (isNetworkTypeMobile(type)) {
                networkType = NETWORK_TYPE_MOBILE;
            } else if (ConnectivityManager.TYPE_WIFI == type) {
                networkType = NETWORK_TYPE_WIFI;
            } else if (ConnectivityManager.TYPE_ETHERNET == type) {
                networkType = NETWORK_TYPE_ETHERNET;
            }
        }
        return networkType;
    }

    /**
     * Check if the type is mobile network.
     *
     * @param type The type of network.
     * @return {@code true}: yes<br>{@code false}: no
     */
    private static boolean isNetworkTypeMobile(int type) {
        // The five mobile subtypes listed below all collapse into a single mobile code.
        switch (type) {
            case ConnectivityManager.TYPE_MOBILE:
            case ConnectivityManager.TYPE_MOBILE_DUN:
            case ConnectivityManager.TYPE_MOBILE_HIPRI:
            case ConnectivityManager.TYPE_MOBILE_MMS:
            case ConnectivityManager.TYPE_MOBILE_SUPL:
                return true;
            default:
                return false;
        }
    }

    private static NetworkInfo getActiveNetworkInfo() {
        // The connectivity manager is looked up twice; a null context or service yields null here.
        return getConnectivityManager() == null ? null : getConnectivityManager().getActiveNetworkInfo();
    }

    private static ConnectivityManager getConnectivityManager() {
        return AppInfo.getContext() == null ? null : (ConnectivityManager) AppInfo.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    }
}

// Stand-in for LDNetUtil of NetEase's LDNetDiagnoService network-diagnosis library, which no
// package registry serves: names the type of the active network from the system's connectivity
// service.
package com.netease.LDNetDiagnoService;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class LDNetUtil {

    /**
     * @return "WIFI", "MOBILE", "ETHERNET", "UNKNOWN" for another connected type, or "NONE" when
     * there is no connected network
     */
    public static String getNetWorkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "WIFI";
            case ConnectivityManager.TYPE_MOBILE:
                return "MOBILE";
            case ConnectivityManager.TYPE_ETHERNET:
                return "ETHERNET";
            default:
                return "UNKNOWN";
        }
    }
}

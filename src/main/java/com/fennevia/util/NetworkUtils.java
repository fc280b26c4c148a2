package com.fennevia.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * State of the active network, read from ConnectivityManager. With no active network every
 * check is false and getNetworkType gives -1.
 */
public class NetworkUtils {

    /** getNetworkType when no network is active. */
    private static final int NETWORK_NONE = -1;

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when no network is active. Reading it needs the ACCESS_NETWORK_STATE permission.
        return cm.getActiveNetworkInfo();
    }

    /**
     * True while the active network is connected or still connecting.
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Unlike isConnected, this is also true while the connection is still being set up.
        return info != null && info.isConnectedOrConnecting();
    }

    /**
     * True only when the active network is connected.
     */
    public static boolean isConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * Gives the same answer as isConnected.
     */
    public static boolean isNetworkConnected(Context context) {
        return isConnected(context);
    }

    /**
     * ConnectivityManager type of the connected network (TYPE_WIFI, TYPE_MOBILE, ...), or
     * -1 (NETWORK_NONE).
     */
    public static int getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A network that is still connecting counts as none here, as it does in isConnected.
        return info != null && info.isConnected() ? info.getType() : NETWORK_NONE;
    }
}

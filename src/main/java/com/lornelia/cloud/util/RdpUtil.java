package com.lornelia.cloud.util;

import android.content.Context;

/**
 * The remote-desktop (RDP) client app that RDP-type products are used with, and the connection it
 * is to open. The connection is kept in {@link SpUtils} until {@link RdpLoginUtil#launch(Context)}
 * hands it to the client.
 */
public class RdpUtil {

    /** Package of the RDP client (the remoteRdp APK). */
    private static final String RDP_PACKAGE_NAME = "com.lornelia.remoterdp";
    /** Oldest client version that can take the connection. */
    private static final int RDP_MIN_VERSION = 63;

    /**
     * Package-private so RdpLoginUtil can read them at launch; renaming a key loses values already
     * saved under the old one.
     */
    static final String KEY_CID = "key_rdp_cid";
    static final String KEY_CONNECT_TYPE = "key_rdp_c_type";
    static final String KEY_MESSAGE = "key_rdp_msg";

    private RdpUtil() {
    }

    public static String getRdpPackageName() {
        return RDP_PACKAGE_NAME;
    }

    /**
     * Whether a client that can take the connection is installed: version 63 or newer.
     */
    public static boolean isRdpInstalled(Context context) {
        // An older client counts as not installed, so callers treat it like a missing one.
        return ApkInstaller.getVersionCode(context, RDP_PACKAGE_NAME) >= RDP_MIN_VERSION;
    }

    /**
     * Keeps the connection for the client: the machine's cid, its connection type and the
     * server's message.
     */
    public static void saveConnectInfo(Context context, String cid, String connectType, String message) {
        // A null value removes that key (see SpUtils#put), and launch then sends "".
        SpUtils.put(context, KEY_CID, cid);
        SpUtils.put(context, KEY_CONNECT_TYPE, connectType);
        SpUtils.put(context, KEY_MESSAGE, message);
    }
}

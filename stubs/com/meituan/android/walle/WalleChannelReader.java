// Stand-in for the Walle channel reader (com.meituan.android.walle.WalleChannelReader), which reads
// the distribution channel written into the APK's signing block. No channel is written into this
// build, so it reads nothing.
package com.meituan.android.walle;

import android.content.Context;

/**
 * Reads the distribution channel of the installed APK.
 */
public final class WalleChannelReader {

    private WalleChannelReader() {
    }

    /**
     * @return the channel, or null when the APK carries none (always, in this build)
     */
    public static String getChannel(Context context) {
        return null;
    }
}

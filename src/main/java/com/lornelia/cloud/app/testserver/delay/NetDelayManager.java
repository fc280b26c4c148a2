/*
 * Keeps one shared DelayTestBase-based manager. getInstance creates it on first use, checking for
 * null a second time inside a lock. release drops it so the next getInstance builds a new one, and
 * isNull checks for an instance without creating one.
 */
package com.lornelia.cloud.app.testserver.delay;

public class NetDelayManager extends DelayTestBase {
    private static NetDelayManager instance;
    private final String tag;

    public NetDelayManager() {
        super();
        this.tag = "TestNetDelayManager";
    }

    /**
     * 获取实例
     */
    public static NetDelayManager getInstance() {
        if (instance == null) {
            synchronized (NetDelayManager.class) {
                if (instance == null) {
                    instance = new NetDelayManager();
                }
            }
        }
        return instance;
    }

    public static boolean isNull() {
        return instance == null;
    }

    public static void release() {
        instance = null;
    }

}

package com.lornelia.cloud.receiver;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the network changes the app's broadcast receiver sees (CONNECTIVITY_ACTION) to the screens
 * registered now. Screens register while they are shown and unregister when they leave.
 */
public class NetworkReceiverManager {

    private final List<NetChangeListener> listeners = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static final class InstanceHolder {
        /**
         * Holder idiom: the instance is made on the first getInstance, and class initialization
         * makes that thread-safe.
         */
        private static final NetworkReceiverManager INSTANCE = new NetworkReceiverManager();
    }

    public static NetworkReceiverManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private NetworkReceiverManager() {
    }

    /**
     * Adds the listener; registering one that is already registered does nothing.
     */
    public synchronized void register(NetChangeListener listener) {
        // contains uses equals, so a listener equal to a registered one is not added again; null
        // is ignored.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void unregister(NetChangeListener listener) {
        // Removing a listener that is not registered, or null, does nothing.
        listeners.remove(listener);
    }

    /**
     * Tells every listener registered now about the change, on the main thread. A listener may
     * unregister itself from its callback.
     */
    public void onNetworkChanged(final int networkType) {
        final List<NetChangeListener> targets;
        synchronized (this) {
            // A copy is taken under the lock, so listeners may register or unregister during
            // dispatch without a ConcurrentModificationException. One removed after the copy still
            // gets this change.
            targets = new ArrayList<>(listeners);
        }
        Runnable dispatch = new Runnable() {
            @Override
            public void run() {
                for (NetChangeListener listener : targets) {
                    listener.onNetworkChanged(networkType);
                }
            }
        };
        // On the main thread the listeners run now, before this method returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dispatch.run();
        } else {
            // From other threads the dispatch is posted and runs later, to the listeners that were
            // registered at this call.
            mainHandler.post(dispatch);
        }
    }
}

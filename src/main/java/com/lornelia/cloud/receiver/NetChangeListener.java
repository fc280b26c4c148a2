package com.lornelia.cloud.receiver;

/**
 * A screen that wants to know when the network changed; see {@link NetworkReceiverManager}.
 */
public interface NetChangeListener {

    /**
     * Called on the main thread after the device connected to a network again or switched
     * networks. Screens that don't care keep this default, which does nothing.
     *
     * @param networkType the type NetworkUtils reports for the new network
     */
    default void onNetworkChanged(int networkType) {
    }
}

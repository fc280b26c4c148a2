package com.lornelia.cloud.util;

/**
 * Features this build offers.
 */
public class AppConfig {

    /** The game-account assistant entry of the settings screen. */
    public static final boolean showAccountAssistant = true;

    /**
     * Only compile-time constants here; callers inline their values, so a change needs those
     * callers rebuilt too.
     */
    private AppConfig() {
    }
}

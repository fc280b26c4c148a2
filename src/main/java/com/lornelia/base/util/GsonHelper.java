package com.lornelia.base.util;

import com.google.gson.Gson;

/**
 * One shared Gson for the app. Gson is thread-safe, so the instance is reused everywhere.
 */
public class GsonHelper {

    /**
     * Default settings; a different configuration needs a separate Gson.
     */
    private static final Gson GSON = new Gson();

    private GsonHelper() {
    }

    public static Gson getGson() {
        return GSON;
    }
}

package com.lornelia.gamestream.core.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One shared pool for the game stream's background work, such as saving pictures and screen
 * cuts, so those tasks do not queue behind the app's other AsyncTasks.
 */
public class GameStreamExecutor {

    /**
     * A cached pool reuses idle threads and starts a new one whenever all are busy, so the number
     * of threads has no bound.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    private GameStreamExecutor() {
    }

    public static GameStreamExecutor getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    /**
     * Holder class: the instance is made on the first getInstance call, and class initialisation
     * makes that thread-safe.
     */
    private static class InstanceHolder {
        private static final GameStreamExecutor INSTANCE = new GameStreamExecutor();
    }
}

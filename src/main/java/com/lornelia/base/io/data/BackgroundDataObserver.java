package com.lornelia.base.io.data;

import java.util.HashMap;

/**
 * Observer of data that arrives in the background, such as websocket pushes. Both methods are
 * called on the main thread.
 */
public interface BackgroundDataObserver {

    /**
     * Called before the data for a refresh is prepared.
     *
     * @param fromCode refresh code of the source
     */
    void preRefresh(int fromCode);

    /**
     * Called with the prepared data.
     *
     * @param fromCode refresh code of the source
     * @param msgMap   prepared data, may be null
     */
    void refresh(int fromCode, HashMap<String, Object> msgMap);
}

package com.lornelia.cloud.core;

/**
 * Callback that takes two values and returns nothing.
 */
public interface BiConsumer<T1, T2> {

    /**
     * Consume the two given values.
     */
    void accept(T1 t1, T2 t2);
}

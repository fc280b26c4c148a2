package com.lornelia.cloud.core;

/**
 * Callback that takes one value and returns nothing.
 */
public interface Consumer<T> {

    /**
     * Consume the given value.
     * @param t the value
     */
    void accept(T t);

}

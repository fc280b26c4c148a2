package com.lornelia.base.communication.nvstream.av.pool;

/**
 * A pool whose acquire() returns null at once when every object is in use, so the producer drops
 * what it has instead of waiting.
 */
public class SimplePool<T> extends Pool<T> {

    public SimplePool(int capacity, PoolHooks hooks) {
        super(capacity, hooks);
    }

    @Override
    public synchronized T acquire() {
        // Never waits; null means the producer must drop what it has.
        return acquireNow();
    }
}

package com.lornelia.base.communication.nvstream.av.pool;

/**
 * A pool whose acquire() waits until the consumer gives an object back, so the producer is held
 * back to the consumer's pace. It returns null only when the waiting thread is interrupted.
 */
public class BlockingPool<T> extends Pool<T> {

    public BlockingPool(int capacity, PoolHooks hooks) {
        super(capacity, hooks);
    }

    @Override
    public synchronized T acquire() {
        T item;
        while ((item = acquireNow()) == null) {
            try {
                // release() and offer() call notifyAll, which wakes this wait to retry.
                wait();
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the caller can see why null came back.
                Thread.currentThread().interrupt();
                return null;
            }
        }
        return item;
    }
}

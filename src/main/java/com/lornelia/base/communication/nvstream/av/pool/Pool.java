package com.lornelia.base.communication.nvstream.av.pool;

import java.util.LinkedList;

/**
 * A fixed number of reusable objects passed from a producer to a consumer. The producer gets a
 * free object with acquire() and hands it over with offer(); the consumer takes it with take() or
 * poll() and gives it back with release(), which recycles it through the hooks. Subclasses decide
 * what acquire() does when all objects are in use.
 */
public abstract class Pool<T> {

    public interface PoolHooks {
        /** Makes a new object, up to the pool's capacity. */
        Object create();

        /** Cleans up an object given back to the pool. */
        void recycle(Object o);
    }

    protected final int capacity;
    protected final PoolHooks hooks;
    protected final LinkedList<T> free = new LinkedList<>();
    private final LinkedList<T> ready = new LinkedList<>();
    protected int created;

    protected Pool(int capacity, PoolHooks hooks) {
        this.capacity = capacity;
        this.hooks = hooks;
    }

    /**
     * A free object, or null when all capacity objects are in use (and, for a blocking pool,
     * none came back).
     */
    public abstract T acquire();

    /**
     * A free object or a new one while fewer than capacity exist; null otherwise. Caller holds
     * the lock.
     */
    @SuppressWarnings("unchecked")
    protected T acquireNow() {
        // Recycled objects are reused before new ones, so at most capacity objects ever exist.
        if (!free.isEmpty()) {
            return free.removeFirst();
        }
        if (created < capacity) {
            created++;
            return (T) hooks.create();
        }
        return null;
    }

    /**
     * Hands a filled object to the consumer.
     */
    public synchronized void offer(T item) {
        ready.addLast(item);
        // notifyAll, because threads in take() and in BlockingPool.acquire() wait on the same
        // monitor.
        notifyAll();
    }

    /**
     * Waits until an object has been offered.
     */
    public synchronized T take() throws InterruptedException {
        while (ready.isEmpty()) {
            wait();
        }
        return ready.removeFirst();
    }

    public synchronized T poll() {
        return ready.isEmpty() ? null : ready.removeFirst();
    }

    public synchronized void release(T item) {
        // Recycled before it becomes free, so the next acquire gets a cleaned object.
        hooks.recycle(item);
        free.addLast(item);
        notifyAll();
    }

    /**
     * Gives back every object offered but not yet taken.
     */
    public synchronized void clear() {
        while (!ready.isEmpty()) {
            // release is called under the lock already held; the monitor is reentrant.
            release(ready.removeFirst());
        }
    }
}

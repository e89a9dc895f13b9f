/*
 * Lazily builds one object per fetcher through createFetcher and returns that same object until
 * release clears it.
 */
package com.talvavia.snake.fetcher.internal;

public abstract class SingletonFetcher<T> implements IFetcher<T> {

    private volatile T mObj;
    private final Object objLock = new Object();

    @Override
    public T getFetcher() {
        if (mObj == null) {
            synchronized (objLock) {
                // The second check under the lock keeps two threads that both saw null from
                // creating two objects. volatile makes the built object visible to other threads.
                if (mObj == null) {
                    mObj = createFetcher();
                }
            }
        }
        return mObj;
    }

    @Override
    public void release() {
        // The next getFetcher call creates a fresh object.
        mObj = null;
    }

    public abstract T createFetcher();
}

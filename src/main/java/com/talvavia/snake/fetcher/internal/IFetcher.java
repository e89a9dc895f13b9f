package com.talvavia.snake.fetcher.internal;

/**
 * 注意: {@link #getFetcher()}/{@link #release()} 方法需要由子类决定是否为线程安全
 */
public interface IFetcher<T> {

    /**
     * SingletonFetcher creates the object on first call and then reuses it.
     */
    T getFetcher();

    /**
     * 用于自行清理单例
     */
    void release();
}

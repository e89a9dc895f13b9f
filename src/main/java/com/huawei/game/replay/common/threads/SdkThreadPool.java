/*
 * Provides four shared executors, one per kind of SDK work, each reached through defaultExecutor()
 * on a constant of this interface. Every pool has equal core and maximum sizes and an unbounded
 * LinkedBlockingQueue, so a pool never grows past its core size and extra tasks wait in the queue
 * instead of being rejected. Thread names carry the pool's role, which shows the owning pool in
 * thread dumps.
 */
package com.huawei.game.replay.common.threads;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * SDK线程池
 */
public interface SdkThreadPool {

    /**
     * 线程池默认核心线程
     */
    int DEFAULT_CORE_POOL_SIZE = 5;

    /**
     * 线程池默认最大线程
     */
    int DEFAULT_IMUM_POOL_SIZE = 5;

    /**
     * 线程存活时间 s
     */
    long KEEP_ALIVE_TIME = 300;

    /**
     * sdk https线程池
     */
    int HTTP_CORE_POOL_SIZE = DEFAULT_CORE_POOL_SIZE;

    int HTTP_MAX_IMUM_POOL_SIZE = DEFAULT_IMUM_POOL_SIZE;

    /**
     * sdk https线程池HTTPS_THREAD_POOL
     */
    SdkThreadPool HTTPS_THREAD_POOL = new SdkThreadPool() {
        // The executor is built once, when the interface's constants are initialized, and the same
        // instance is returned to every caller; at most five HTTPS tasks run at a time.
        public Executor executor = new ThreadPoolExecutor(HTTP_CORE_POOL_SIZE,
            HTTP_MAX_IMUM_POOL_SIZE, KEEP_ALIVE_TIME, TimeUnit.SECONDS,
            new LinkedBlockingQueue<>(), (Runnable r) -> new Thread(r, "PGRS-Https-Thread"));

        @Override
        public Executor defaultExecutor() {
            return executor;
        }
    };

    /**
     * sdk 回调线程池
     */
    SdkThreadPool CALL_BACK_THREAD_POOL = new SdkThreadPool() {
        // One thread, so callbacks run one at a time in the order they were queued.
        public Executor executor = new ThreadPoolExecutor(1,
            1, KEEP_ALIVE_TIME, TimeUnit.SECONDS,
            new LinkedBlockingQueue<>(), (Runnable r) -> new Thread(r, "PGRS-CallBack-Thread"));

        @Override
        public Executor defaultExecutor() {
            return executor;
        }
    };

    /**
     * sdk 接口线程池
     */
    SdkThreadPool CALL_THREAD_POOL = new SdkThreadPool() {
        // Also a single thread, so submitted calls are serialized.
        public Executor executor = new ThreadPoolExecutor(1,
            1, KEEP_ALIVE_TIME, TimeUnit.SECONDS,
            new LinkedBlockingQueue<>(), (Runnable r) -> new Thread(r, "PGRS-Call-Thread"));

        @Override
        public Executor defaultExecutor() {
            return executor;
        }
    };

    /**
     * sdk 默认线程池
     */
    SdkThreadPool DEFAULT_THREAD_POOL = new SdkThreadPool() {
        // Same five-thread shape as the HTTPS pool, but with its own queue, so default work never
        // waits behind HTTPS requests.
        public Executor executor = new ThreadPoolExecutor(DEFAULT_CORE_POOL_SIZE,
            DEFAULT_IMUM_POOL_SIZE, KEEP_ALIVE_TIME, TimeUnit.SECONDS,
            new LinkedBlockingQueue<>(), (Runnable r) -> new Thread(r, "PGRS-Default-Thread"));

        @Override
        public Executor defaultExecutor() {
            return executor;
        }
    };

    /**
     * sdk 默认线程池executor
     *
     * @return executor
     */
    Executor defaultExecutor();
}

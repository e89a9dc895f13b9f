/*
 * Central place for thread pools and schedulers. It holds several I/O pools built with
 * LimitExecutor and wrapped as RxJava Schedulers, plus a lazily built unbounded pool for an HTTP
 * dispatcher. One-shot helpers post a Runnable to a pool, the computation scheduler or the Android
 * main thread, now or after a delay, and return the Disposable from scheduleDirect, which cancels
 * the task if disposed before it runs. The View overloads tie main-thread tasks to the View's
 * lifetime through RxLifeDisposeExt.
 */
package com.talvavia.snake.rxjava;

import android.view.View;

import com.talvavia.snake.lib.util.thread.LimitExecutor;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class RxSchedulers {

    /**
     * Numbers threads from 1 after the prefix, giving for example "Sk Okhttp Dispatcher1" then "Sk
     * Okhttp Dispatcher2", in the group of the thread that built the factory.
     */
    private static class NormalThreadFactory implements ThreadFactory {
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private final ThreadGroup group;
        private String name = "default-pool-";

        NormalThreadFactory(String name) {
            this.name = name;
            group = Thread.currentThread().getThreadGroup();
        }

        @Override
        public Thread newThread(Runnable r) {
            // A stack size of 0 leaves the platform's default stack size.
            Thread t = new Thread(group, r,
                    name + threadNumber.getAndIncrement(),
                    0);
            // New threads inherit daemon status and priority from the thread that creates them, so
            // both are reset to keep pool threads non-daemon at normal priority whoever triggers
            // creation.
            if (t.isDaemon()) {
                t.setDaemon(false);
            }
            if (t.getPriority() != Thread.NORM_PRIORITY) {
                t.setPriority(Thread.NORM_PRIORITY);
            }
            return t;
        }
    }

    /**
     * Written only inside the synchronized newOkHttpDispatcher; volatile makes the built pool
     * visible to all threads.
     */
    private static volatile ExecutorService OkhttpService;

    public static final ThreadPoolExecutor sLargeIOExecutor = new LimitExecutor(
            "rx-large-io-poll-",
            10,
            10,
            5
    );

    public static final ThreadPoolExecutor sMiddleIOExecutor = new LimitExecutor(
            "rx-middle-io-poll-",
            8,
            10,
            5
    );

    public static final ThreadPoolExecutor sSmallIOExecutor = new LimitExecutor(
            "rx-small-io-poll-",
            5,
            10,
            5
    );

    // 下载
    public static final ThreadPoolExecutor sDownloadExecutor = new LimitExecutor(
            "rx-down-io-poll-",
            4,
            4,
            5
    );

    // ping
    public static final ThreadPoolExecutor sPingExecutor = new LimitExecutor(
            "rx-ping-io-poll-",
            4,
            4,
            5
    );

    /**
     * Each Scheduler wraps one executor above, so its tasks run on that pool's threads and share
     * its limits.
     */
    public static final Scheduler LargeIOScheduler = Schedulers.from(sLargeIOExecutor);

    public static final Scheduler MiddleIOScheduler = Schedulers.from(sMiddleIOExecutor);

    public static final Scheduler SmallIOScheduler = Schedulers.from(sSmallIOExecutor);

    public static final Scheduler DownloadScheduler = Schedulers.from(sDownloadExecutor);

    public static final Scheduler PingScheduler = Schedulers.from(sPingExecutor);


    /**
     * Every call returns the same executor; only the first call builds it.
     */
    public static synchronized ExecutorService newOkHttpDispatcher() {
        if (OkhttpService == null) {
            // With core 0 and a direct hand-off queue, each task goes to an idle thread or starts a
            // new one, with no upper limit, and idle threads end after 2 s.
            OkhttpService = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 2, TimeUnit.SECONDS,
                    new SynchronousQueue<>(),
                    new NormalThreadFactory("Sk Okhttp Dispatcher")
            );
        }
        return OkhttpService;
    }

    /*** 单次调度，不阻塞 ***/
    public static Disposable runCompute(Runnable runnable) {
        // Runs once on the shared computation scheduler, meant for CPU work rather than blocking
        // I/O.
        return Schedulers.computation().scheduleDirect(runnable);
    }

    public static Disposable runIO(Runnable runnable) {
        // runIO uses the small pool, while runLIO and runMIO use the large and middle pools.
        return SmallIOScheduler.scheduleDirect(runnable);
    }

    public static Disposable runLIO(Runnable runnable) {
        return LargeIOScheduler.scheduleDirect(runnable);
    }

    public static Disposable runMIO(Runnable runnable) {
        return MiddleIOScheduler.scheduleDirect(runnable);
    }

    /**
     * Posts to the main thread even when called on it, so the runnable never runs inline.
     */
    public static Disposable runUI(Runnable runnable) {
        return AndroidSchedulers.mainThread().scheduleDirect(runnable);
    }


    /*** 延时 *****/
    public static Disposable runCompute(Runnable runnable, long delay, TimeUnit unit) {
        // The delayed forms wait for the delay before running; disposing in the meantime cancels
        // the task.
        return Schedulers.computation().scheduleDirect(runnable, delay, unit);
    }

    public static Disposable runIO(Runnable runnable, long delay, TimeUnit unit) {
        return SmallIOScheduler.scheduleDirect(runnable, delay, unit);
    }

    public static Disposable runLIO(Runnable runnable, long delay, TimeUnit unit) {
        return LargeIOScheduler.scheduleDirect(runnable, delay, unit);
    }

    public static Disposable runMIO(Runnable runnable, long delay, TimeUnit unit) {
        return MiddleIOScheduler.scheduleDirect(runnable, delay, unit);
    }

    public static Disposable runUI(Runnable runnable, long delay, TimeUnit unit) {
        return AndroidSchedulers.mainThread().scheduleDirect(runnable, delay, unit);
    }


    public static void runUI(View view, Runnable runnable) {
        // The task joins the View's composite, so it is disposed when the View detaches.
        CompositeDisposable disposable = RxLifeDisposeExt.bind(view);
        disposable.add(runUI(runnable));
    }

    public static void runUI(View view, Runnable runnable, long delay, TimeUnit unit) {
        CompositeDisposable disposable = RxLifeDisposeExt.bind(view);
        disposable.add(runUI(runnable, delay, unit));
    }
}

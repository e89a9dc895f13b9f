/*
 * Thread pool whose threads carry a given name prefix and a running number. Core threads may time
 * out, so an idle pool keeps no threads.
 */
package com.talvavia.snake.lib.util.thread;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Thread pool limited to a fixed number of named threads. Tasks beyond the core size wait in an
 * unbounded queue; idle threads end after keepAliveSeconds.
 */
public class LimitExecutor extends ThreadPoolExecutor {

    public LimitExecutor(String namePrefix, int corePoolSize, int maximumPoolSize, int keepAliveSeconds) {
        // The maximum is raised to the core size when smaller, because ThreadPoolExecutor rejects
        // a maximum below the core size.
        super(corePoolSize, Math.max(corePoolSize, maximumPoolSize), keepAliveSeconds, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(), new NamedThreadFactory(namePrefix));
        // keepAliveSeconds must be above zero here, since allowCoreThreadTimeOut(true) throws
        // IllegalArgumentException otherwise.
        allowCoreThreadTimeOut(true);
    }

    private static class NamedThreadFactory implements ThreadFactory {
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private final String prefix;

        NamedThreadFactory(String prefix) {
            this.prefix = prefix;
        }

        @Override
        public Thread newThread(Runnable r) {
            // Numbers start at 1 per factory, so prefix "io-" gives "io-1", "io-2" and so on.
            Thread t = new Thread(r, prefix + threadNumber.getAndIncrement());
            // New threads inherit daemon state and priority from the creating thread, so both are
            // reset to a normal, non-daemon thread.
            if (t.isDaemon()) {
                t.setDaemon(false);
            }
            if (t.getPriority() != Thread.NORM_PRIORITY) {
                t.setPriority(Thread.NORM_PRIORITY);
            }
            return t;
        }
    }
}

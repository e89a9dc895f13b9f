/*
 * Keeps two process-wide LimitExecutor pools, one for IO work and one for computation, both
 * created once at class load. The run helpers ignore null tasks and pass the rest to the matching
 * pool, and the getters expose the pools directly.
 */
package com.talvavia.snake.lib.util.thread;

import androidx.annotation.Nullable;

public class ExecutorThread {

    private static LimitExecutor mIOExecutor;

    private static LimitExecutor mCpuExecutor;

    static {
        mIOExecutor = new LimitExecutor("io-poll-",5,10,5);
        mCpuExecutor = new LimitExecutor("cpu-pool-",5,10,5);

    }

    public static void calculateExecute(@Nullable Runnable run){
        if(run == null){
            return;
        }
        mCpuExecutor.execute(run);
    }

    public static LimitExecutor getCpuExecutor(){
        return mCpuExecutor;
    }

    public static LimitExecutor getIOExecutor(){
        return mIOExecutor;
    }

    /**
     * 在 IO 线程池中执行任务
     * @param run
     */
    public static void ioExecuteRandom(Runnable run){
        if(run == null){
            return;
        }
        mIOExecutor.execute(run);

    }
}

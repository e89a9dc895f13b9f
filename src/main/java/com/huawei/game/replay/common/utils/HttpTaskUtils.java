package com.huawei.game.replay.common.utils;

import com.huawei.game.replay.common.threads.SdkThreadPool;
import com.huawei.hmf.tasks.OnCanceledListener;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * HttpTaskUtils
 */
public class HttpTaskUtils {
    /**
     * 同步等待任务执行完成
     *
     * @param task     请求任务
     * @param timeout  等待时间
     * @param timeUnit 时间单位
     * @param <TResult> task结果
     * @return task请求结果
     * @throws Exception Exception
     */
    public static <TResult> TResult await(Task<TResult> task, long timeout, TimeUnit timeUnit) throws Exception {
        // An already finished task skips the wait and goes straight to getResult.
        if (!task.isComplete()) {
            SyncListener<TResult> listener = new SyncListener<>();
            // Success, failure and cancel listeners are attached. Any one releases the latch, and
            // all run on the HTTPS pool.
            task.addOnSuccessListener(SdkThreadPool.HTTPS_THREAD_POOL.defaultExecutor(), listener)
                .addOnFailureListener(SdkThreadPool.HTTPS_THREAD_POOL.defaultExecutor(), listener)
                .addOnCanceledListener(SdkThreadPool.HTTPS_THREAD_POOL.defaultExecutor(), listener);
            // On timeout the task is not cancelled. It keeps running and its result is dropped.
            if (!listener.await(timeout, timeUnit)) {
                throw new TimeoutException("Timed out waiting for Task");
            }
        }

        return getResult(task);
    }

    /**
     * 获取task请求结果
     *
     * @param task task
     * @param <TResult> task结果
     * @return task请求结果
     * @throws Exception Exception
     */
    public static <TResult> TResult getResult(Task<TResult> task) throws Exception {
        // A failed task rethrows its own exception instead of returning a null result.
        if (task.getException() != null) {
            throw task.getException();
        }
        return task.getResult();
    }

    /**
     * SyncListener
     *
     * @param <TResult> task结果
     */
    public static class SyncListener<TResult> implements OnSuccessListener<TResult>, OnFailureListener,
        OnCanceledListener {
        /**
         * 使用CountDownLatch作为异步同步转换的控制开关
         */
        public final CountDownLatch countDownLatch = new CountDownLatch(1);

        /**
         * Count of one: the first callback releases every waiter, and later callbacks change
         * nothing.
         */
        @Override
        public final void onSuccess(TResult result) {
            countDownLatch.countDown();
        }

        @Override
        public final void onFailure(Exception e) {
            countDownLatch.countDown();
        }

        @Override
        public void onCanceled() {
            countDownLatch.countDown();
        }

        public void await() throws InterruptedException {
            countDownLatch.await();
        }

        /**
         * Returns false if the time ran out before any callback fired.
         */
        public boolean await(long timeout, TimeUnit unit) throws InterruptedException {
            return countDownLatch.await(timeout, unit);
        }
    }
}

/*
 * Runs every call made on a dynamic proxy against the wrapped target on the callback thread pool,
 * so the proxy's caller returns at once and the target runs on a worker thread.
 */
package com.huawei.game.replay.callback;

import com.huawei.game.replay.common.threads.SdkThreadPool;
import com.huawei.game.replay.common.utils.LogUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * ReplayInvocationHandler
 *
 */
public class ReplayInvocationHandler implements InvocationHandler {
    public static final String TAG = ReplayInvocationHandler.class.getName();

    public Object target;

    public ReplayInvocationHandler(Object target) {
        this.target = target;
    }

    private void invokeTarget(Method method, Object[] args) {
        try {
            // Exceptions thrown by the target arrive wrapped in InvocationTargetException and are
            // only logged, so they never reach the pool or the caller.
            method.invoke(target, args);
        } catch (IllegalAccessException | InvocationTargetException e) {
            LogUtils.e(TAG, "call back event error.", e);
        }
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        SdkThreadPool.CALL_BACK_THREAD_POOL.defaultExecutor().execute(() -> invokeTarget(method, args));
        // Null goes back to the proxy caller at once, before the target has run.
        return null;
    }
}

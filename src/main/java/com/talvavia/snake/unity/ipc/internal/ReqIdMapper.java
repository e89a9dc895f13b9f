/*
 * Hands out rising request ids from a shared counter that starts at 1, and keeps callbacks keyed
 * by id until each one is looked up once.
 */
package com.talvavia.snake.unity.ipc.internal;

import android.util.SparseArray;

import java.util.concurrent.atomic.AtomicInteger;

public final class ReqIdMapper {
    private static final AtomicInteger sReqId = new AtomicInteger(1);

    /**
     * Draws a new id and stores the callback under it. A null callback still uses up an id but
     * stores nothing.
     */
    public static int addCallback(IUnityIPCCall call){
        int pid = getPid();
        addCallback(pid, call);

        return pid;
    }

    /**
     * The lookup works only once: a callback that is found is removed, so a second getCall with
     * the same id returns null.
     */
    public static IUnityIPCCall getCall(int pid){
        synchronized (mPidCallbacks){
            IUnityIPCCall call = mPidCallbacks.get(pid);
            if(call != null){
                mPidCallbacks.remove(pid);

                return call;
            }

            return null;
        }
    }

    private static final SparseArray<IUnityIPCCall> mPidCallbacks = new SparseArray<>();
    private static void addCallback(int pid, IUnityIPCCall callback){
        if(callback == null)
            return;

        synchronized (mPidCallbacks){
            // SparseArray append is quickest when keys arrive in rising order, which the counter's
            // ids usually give.
            mPidCallbacks.append(pid, callback);
        }
    }

    public static synchronized int getPid(){
        return sReqId.getAndIncrement();
    }
}

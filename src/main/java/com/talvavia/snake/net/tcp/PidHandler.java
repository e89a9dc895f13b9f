/*
 * Keeps callbacks for TCP requests in a static SparseArray keyed by pid, guarded by locking on
 * that array. getPid starts at 1 and steps by 2, so generated pids are odd (1, 3, 5, ...) even
 * after int overflow. isUnityCallback treats even pids as Unity's, and those enter only through
 * addCallback(pid, callback) with a pid the caller chooses. getCallback removes the entry it
 * returns, so a second lookup for the same pid gets null.
 */
package com.talvavia.snake.net.tcp;

import android.util.SparseArray;

import com.talvavia.snake.net.tcp.api.TCPError;

import java.util.concurrent.atomic.AtomicInteger;

public class PidHandler {

    private static final AtomicInteger mPid = new AtomicInteger(1);
    private static final SparseArray<Callback> mPidCallbacks = new SparseArray<>();


    private static Callback getCall(int index){
        synchronized (mPidCallbacks){
            return mPidCallbacks.get(index);
        }
    }

    public static<Result> Callback<Result> getCallback(int pid) {
        Callback call;
        synchronized (mPidCallbacks){
            call = mPidCallbacks.get(pid);
            if (call != null){
                mPidCallbacks.remove(pid);
            }
        }
        return call;
    }

    public static boolean existValidCallback(int pid){
        return getCall(pid) != null;
    }

    public static void addCallback(int pid, Callback callback){
        if(callback != null){
            synchronized (mPidCallbacks){
                // SparseArray.append replaces an existing callback stored under the same pid.
                mPidCallbacks.append(pid, callback);
            }
        }
    }

    public static int  addCallback(Callback callback){
        int pid = getPid();
        addCallback(pid, callback);
        return pid;
    }

    public static PidHandler getInstance(){
        return PidHandler.SingleHolder.INSTANCE;
    }

    public static boolean isUnityCallback(int pid){
        // Negative odd pids give a remainder of -1 here, so they are also not treated as Unity
        // pids.
        return pid%2 == 0;
    }

    public interface Callback<Result> {
        void onSuccess(Result result);

        void onFail(TCPError result);
    }

    private static class SingleHolder {
        static final PidHandler INSTANCE = new PidHandler();
    }


    public static synchronized int getPid(){
        return mPid.getAndAdd(2);
    }
}

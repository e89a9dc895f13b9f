package com.talvavia.net.rpc;

import android.util.SparseArray;

/**
 * Hands out request ids (pids) and keeps each request's handler until its answer is matched:
 * getInvoke takes the handler out, so a pid is answered once.
 */
public class PidObserver {
    private final SparseArray<IPidInvoke> invokes = new SparseArray<>();
    private int nextPid = 0;

    public synchronized int register(IPidInvoke invoke) {
        nextPid++;
        if (nextPid <= 0) {
            nextPid = 1;
        }
        invokes.put(nextPid, invoke);
        return nextPid;
    }

    public synchronized IPidInvoke getInvoke(int pid) {
        IPidInvoke invoke = invokes.get(pid);
        if (invoke != null) {
            invokes.remove(pid);
        }
        return invoke;
    }

    public synchronized void clear() {
        invokes.clear();
    }
}

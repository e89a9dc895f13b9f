/*
 * Keeps the list of socket observers and passes connect success, connect failure and read events
 * to each of them in list order. The list is copy-on-write, so an observer may register or
 * unregister inside a callback while the running loop keeps iterating its earlier snapshot.
 */
package com.talvavia.socket.core.manager;

import com.talvavia.socket.core.internal.ISocketActionAdapter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ActionAdapterManager {

    private List<ISocketActionAdapter> mObserverAdapter = new CopyOnWriteArrayList<>();

    /**
     * 通知连接断开
     */
    public void notifyConnectFail() {
        // Forwards a null cause, so observers must handle a failure that carries no throwable.
        notifyConnectFail(null);
    }

    /**
     * 通知连接成功
     */
    public void notifyConnectSuccess() {
        for (ISocketActionAdapter actionAdapter : mObserverAdapter) {
            actionAdapter.onSocketConnectionSuccess();
        }
    }

    /**
     * 通知数据接受
     *
     * @param bytes
     */
    public void notifyReadResponse(byte[] bytes) {
        for (ISocketActionAdapter actionAdapter : mObserverAdapter) {
            actionAdapter.onSocketReadResponse(bytes);
        }
    }

    /**
     * 注册观察者
     *
     * @param listener 观察者
     */
    public void register(ISocketActionAdapter listener) {
        // Duplicates are checked with contains, so registering the same listener twice leaves a
        // single entry.
        if (mObserverAdapter.contains(listener)) {
            return;
        }
        mObserverAdapter.add(listener);
    }

    public void notifyConnectFail(Throwable cause) {
        for (ISocketActionAdapter actionAdapter : mObserverAdapter) {
            actionAdapter.onSocketConnectionFailed(cause);
        }
    }

    /**
     * Inserting at a position lets a caller make one observer run before the rest, and
     * ClientManager uses index 0. A listener that is already present keeps its old position.
     */
    public void register(int index, ISocketActionAdapter listener) {
        if (mObserverAdapter.contains(listener)) {
            return;
        }
        mObserverAdapter.add(index, listener);
    }

    public void release() {
        mObserverAdapter.clear();
    }

    public void unregister(ISocketActionAdapter listener) {
        mObserverAdapter.remove(listener);
    }
}

/*
 * Base class for each transport client. It forwards connection events, received data and flags to
 * the manager, and pushes the channel wrapper into the manager's ClientSender. An atomic closed
 * flag, cleared by connect and set by close, turns every callback and setChannelWrapper into a
 * no-op while the client is closed.
 */
package com.talvavia.socket.core.internal;

import java.net.SocketAddress;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class IClient implements IClientHandler {
    private final IClientManager manager;
    /**
     * Starts false. Only connect resets it, so callbacks that arrive after close are ignored until
     * the next connect.
     */
    private final AtomicBoolean mIsClosed = new AtomicBoolean(false);

    public IClient(IClientManager clientManager) {
        this.manager = clientManager;
    }


    // 客户端赖以生存的对象是否已关闭
    public abstract boolean isClosed();

    // socket连接是否有效
    public abstract boolean isConnected();

    // 客户端发起的连接方法
    public void connect(SocketAddress remoteAddress) {
        mIsClosed.set(false);
    }

    // 关闭客户端并清空通道
    public void close() throws Exception {
        // This must come before the flag is set, because setChannelWrapper returns early once the
        // client is closed, and the sender would keep the old wrapper.
        setChannelWrapper(null);
        mIsClosed.set(true);
        logger().d(IClient.class.getSimpleName(), "close");
    }

    @Override
    public ClientOptions options() {
        return manager.options();
    }

    @Override
    public void appendFlag(String key, Object value) {
        if (mIsClosed.get()) return;
        manager.appendFlag(key, value);
    }

    @Override
    public Logger logger() {
        return manager.logger();
    }

    @Override
    public void onConnectSuccess() {
        if (mIsClosed.get()) return;
        manager.adapterManager().notifyConnectSuccess();
    }

    @Override
    public void onConnectFail() {
        if (mIsClosed.get()) return;
        manager.adapterManager().notifyConnectFail();
    }

    @Override
    public void onConnectFail(Throwable cause) {
        if (mIsClosed.get()) return;
        manager.adapterManager().notifyConnectFail(cause);
    }

    @Override
    public void onReadResponse(byte[] responseData) {
        if (mIsClosed.get()) return;
        manager.adapterManager().notifyReadResponse(responseData);
    }

    @Override
    public void setChannelWrapper(final IChannelWrapper wrapper) {
        if (mIsClosed.get()) return;
        manager.clientSender().setChannelWrapper(wrapper);
        logger().d(IClient.class.getSimpleName(), "setChannelWrapper == null? " + (wrapper == null));
    }
}

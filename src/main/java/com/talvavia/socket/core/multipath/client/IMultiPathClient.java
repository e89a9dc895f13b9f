/*
 * Base for multi-path clients: the constructor takes the shared MultiSocketManager from the client
 * manager and the MultiNetworkManager from that. connect only records the target address, so
 * subclasses can later reconnect single paths through getTargetAddress. Network lookups by path
 * type are delegated to the network manager, and multiManager exposes the socket manager to
 * channel handlers that receive this object as their IMultiPathHandler.
 */
package com.talvavia.socket.core.multipath.client;

import android.net.Network;

import com.talvavia.socket.core.internal.ClientOptions;
import com.talvavia.socket.core.internal.IClient;
import com.talvavia.socket.core.internal.IClientManager;
import com.talvavia.socket.core.multipath.MultiNetworkManager;
import com.talvavia.socket.core.multipath.MultiSocketManager;

import java.net.SocketAddress;

public abstract class IMultiPathClient extends IClient implements IMultiPathHandler {
    private MultiSocketManager mProtocolManager;
    private MultiNetworkManager mNetworkManager;
    protected ClientOptions.ClientType mClientType;
    private SocketAddress mTargetAddress;

    public IMultiPathClient(IClientManager clientManager, ClientOptions.ClientType clientType) {
        super(clientManager);
        mClientType = clientType;

        mProtocolManager = clientManager.getMultiSocketManager();
        mNetworkManager = mProtocolManager.getNetworkManager();
    }


    @Override
    public void connect(SocketAddress socketAddress) {
        // Only stores the address; subclasses call super first and then open their paths, and the
        // field stays null until the first connect.
        mTargetAddress = socketAddress;
    }

    @Override
    public Network getNetWork(int type) {
        return mNetworkManager.getNetWork(type);
    }

    public MultiNetworkManager getNetworkManager() {
        return mNetworkManager;
    }

    protected SocketAddress getTargetAddress() {
        return mTargetAddress;
    }

    @Override
    public MultiSocketManager multiManager() {
        return mProtocolManager;
    }
}

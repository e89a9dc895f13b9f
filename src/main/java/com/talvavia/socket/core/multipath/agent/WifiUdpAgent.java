/*
 * Agent whose sockets and channels use the Network the handler returns for TYPE_WIFI, reported as
 * WIFI (1); with no such network, bindSocket binds nothing and connect is skipped unless
 * isDefault.
 */
package com.talvavia.socket.core.multipath.agent;

import android.net.ConnectivityManager;
import android.net.Network;

import com.talvavia.socket.core.multipath.client.IMultiPathHandler;

/**
 * 用来绑定wifi通道
 */
public class WifiUdpAgent extends UdpMultiSocketAgent {

    public WifiUdpAgent(IMultiPathHandler multiPathHandler) {
        super(multiPathHandler);
    }

    @Override
    public Network getNetwork() {
        return mMultiPathHandler.getNetWork(ConnectivityManager.TYPE_WIFI);
    }

    @Override
    public int getType() {
        return WIFI;
    }

    @Override
    public byte type() {
        return WIFI;
    }
}

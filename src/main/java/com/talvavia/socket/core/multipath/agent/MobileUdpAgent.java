/*
 * Agent that takes its Network from the handler's TYPE_MOBILE lookup and reports MOBILE (2) both
 * as int and as byte.
 */
package com.talvavia.socket.core.multipath.agent;

import android.net.ConnectivityManager;
import android.net.Network;

import com.talvavia.socket.core.multipath.client.IMultiPathHandler;

public class MobileUdpAgent extends UdpMultiSocketAgent {

    public MobileUdpAgent(IMultiPathHandler multiPathHandler) {
        super(multiPathHandler);
    }

    @Override
    public Network getNetwork() {
        return mMultiPathHandler.getNetWork(ConnectivityManager.TYPE_MOBILE);
    }

    @Override
    public int getType() {
        return MOBILE;
    }

    @Override
    public byte type() {
        return MOBILE;
    }

}

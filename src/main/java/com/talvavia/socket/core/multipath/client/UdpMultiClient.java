/*
 * Multi-path UDP client that keeps one socket agent for the mobile path and one for the WIFI path,
 * both feeding their channels into a single MultiUdpWrapper installed as the client's channel
 * wrapper. connect resets the wrapper, recreates both agents and registers a network listener;
 * after that, channel callbacks and network changes replace an agent whenever its path drops or
 * its network appears or disappears. The client counts as connected while the wrapper holds at
 * least one channel, so success is reported when the first path comes up and failure only when
 * both are gone.
 */
package com.talvavia.socket.core.multipath.client;

import com.talvavia.socket.core.internal.ClientOptions;
import com.talvavia.socket.core.internal.IClientManager;
import com.talvavia.socket.core.multipath.MultiNetworkManager;
import com.talvavia.socket.core.multipath.agent.MobileUdpAgent;
import com.talvavia.socket.core.multipath.agent.UdpMultiSocketAgent;
import com.talvavia.socket.core.multipath.agent.WifiUdpAgent;
import com.talvavia.socket.core.utils.SLogUtils;

import io.netty.channel.Channel;

import java.net.SocketAddress;

public class UdpMultiClient extends IMultiPathClient {
    public final static String TAG = "UdpMultiClient";
    private final MultiUdpWrapper mMultiUdpWrapper;
    private volatile UdpMultiSocketAgent mMobileAgent;
    private volatile UdpMultiSocketAgent mWifiAgent;
    /**
     * Reacts to network changes from MultiNetworkManager: it reconnects paths whose network is now
     * present and replaces agents whose bound network has vanished.
     */
    private final MultiNetworkManager.OnMultiNetworkListener mNetworkListener = new MultiNetworkManager.OnMultiNetworkListener() {
        @Override
        public void onMultiNetworkAvailable() {
            if (mMobileAgent != null && mMobileAgent.getNetwork() != null) {
                // An agent that is connected but was never bound is closed and replaced so the
                // retry uses a fresh agent; an agent that is not connected is simply connected
                // again.
                if (!mMobileAgent.isBindSocket() || !mMobileAgent.isConnected()) {
                    if (mMobileAgent.isConnected()) {
                        mMobileAgent.close();
                        mMobileAgent = new MobileUdpAgent(UdpMultiClient.this);
                        SLogUtils.d(TAG, "onMultiNetworkAvailable mMobileAgent bind close connect");
                    }
                    // This reconnect uses the one-argument connect with the address saved by the
                    // base class, without the ignore flag that connect passes.
                    mMobileAgent.connect(getTargetAddress());
                    SLogUtils.d(TAG, "onMultiNetworkAvailable mMobileAgent connect");
                }
            }
            if (mWifiAgent != null && mWifiAgent.getNetwork() != null) {
                if (!mWifiAgent.isBindSocket() || !mWifiAgent.isConnected()) {
                    if (mWifiAgent.isConnected()) {
                        mWifiAgent.close();
                        mWifiAgent = new WifiUdpAgent(UdpMultiClient.this);
                        SLogUtils.d(TAG, "onMultiNetworkAvailable mWifiAgent bind close connect");
                    }
                    mWifiAgent.connect(getTargetAddress());
                    SLogUtils.d(TAG, "onMultiNetworkAvailable mWifiAgent connect");
                }
            }
            SLogUtils.d(TAG, "onMultiNetworkAvailable mobile v = %b wifi v = %b",
                    mMobileAgent != null ? mMobileAgent.isConnected() : false,
                    mWifiAgent != null ? mWifiAgent.isConnected() : false);
        }

        @Override
        public void onMultiNetworkUnAvailable() {
            // Only a connected, bound agent whose network lookup now returns null is replaced; the
            // fresh agent stays unconnected until its network returns.
            if (mMobileAgent != null && mMobileAgent.isConnected() && mMobileAgent.isBindSocket()) {
                if (mMobileAgent.getNetwork() == null) {
                    // 绑定的网络已不可用，关闭并换新的代理
                    mMobileAgent.close();
                    mMobileAgent = new MobileUdpAgent(UdpMultiClient.this);
                    SLogUtils.d(TAG, "onMultiNetworkUnAvailable mMobileAgent close");
                }
            }
            if (mWifiAgent != null && mWifiAgent.isConnected() && mWifiAgent.isBindSocket()) {
                if (mWifiAgent.getNetwork() == null) {
                    mWifiAgent.close();
                    mWifiAgent = new WifiUdpAgent(UdpMultiClient.this);
                    SLogUtils.d(TAG, "onMultiNetworkUnAvailable mWifiAgent close");
                }
            }
            SLogUtils.d(TAG, "onMultiNetworkUnAvailable mobile v = %b wifi v = %b",
                    mMobileAgent != null ? mMobileAgent.isConnected() : false,
                    mWifiAgent != null ? mWifiAgent.isConnected() : false);
        }
    };

    public UdpMultiClient(IClientManager clientManager) {
        super(clientManager, ClientOptions.ClientType.MultiUDP);
        mMultiUdpWrapper = new MultiUdpWrapper(clientManager.options());
    }

    @Override
    public void close() throws Exception {
        super.close();
        getNetworkManager().removeMultiNetworkListener(mNetworkListener);
        if (mMobileAgent != null) {
            mMobileAgent.close();
        }
        if (mWifiAgent != null) {
            mWifiAgent.close();
        }
        // Setting both agents to null is what makes isClosed report true.
        mMobileAgent = null;
        mWifiAgent = null;
        SLogUtils.d(TAG, "close");
    }

    @Override
    public void connect(SocketAddress socketAddress) {
        super.connect(socketAddress);
        try {
            // Any exception from here on, including from checkConnect, ends in onConnectFail
            // instead of propagating.
            getNetworkManager().checkConnect();
            // The wrapper is reset before the agents are recreated, so it starts with no channels
            // and a new session when their channels become active.
            mMultiUdpWrapper.resetWrapper();
            setChannelWrapper(mMultiUdpWrapper);
            boolean ignore = getNetworkManager().needIgnoreNetwork();
            // Both agents are recreated together on every connect, so their channels reach the
            // reset wrapper. Existing agents are closed first.
            if (mMobileAgent != null) {
                mMobileAgent.close();
            }
            if (mWifiAgent != null) {
                mWifiAgent.close();
            }
            mMobileAgent = new MobileUdpAgent(this);
            mMobileAgent.connect(socketAddress, ignore);
            mWifiAgent = new WifiUdpAgent(this);
            mWifiAgent.connect(socketAddress, ignore);
            getNetworkManager().addMultiNetworkListener(mNetworkListener);
            SLogUtils.d(TAG, "connect mobile is null = %b wifi is null = %b ignore net = %b", mMobileAgent.getNetwork() == null,
                    mWifiAgent.getNetwork() == null, ignore);
        } catch (Throwable t) {
            t.printStackTrace();
            onConnectFail();
        }
    }

    @Override
    public void onChannelActive(int type, Channel channel) {
        // Sampled before the channel is stored, so onConnectSuccess fires only on the change from
        // no channel to one, not when the second path arrives.
        boolean wasConnected = isConnected();
        // type 2 为移动网络通道，其余为 WIFI
        if (type == UdpMultiSocketAgent.MOBILE) {
            // A channel is kept only while the matching agent exists; once close() has set the
            // agents to null, a late activation is ignored.
            if (mMobileAgent != null) {
                mMultiUdpWrapper.setMobileChannel(channel);
                if (mMobileAgent.isBindSocket()) {
                    appendFlag("MOBILE", true);
                }
            }
        } else {
            if (mWifiAgent != null) {
                mMultiUdpWrapper.setWifiChannel(channel);
                if (mWifiAgent.isBindSocket()) {
                    appendFlag("WIFI", true);
                }
            }
        }
        if (!wasConnected && isConnected()) {
            // 没连接再连接
            onConnectSuccess();
        }

        SLogUtils.d(TAG, "onChannelActive bind state type = %d mobile v = %b wifi v = %b", type,
                mMobileAgent != null ? mMobileAgent.isBindSocket() : false,
                mWifiAgent != null ? mWifiAgent.isBindSocket() : false);
        SLogUtils.d(TAG, "onChannelActive type = %d mobile v = %b wifi v = %b", type, mMultiUdpWrapper.isMobileActive(), mMultiUdpWrapper.isWifiActive());
    }

    @Override
    public void onChannelInActive(int type, Throwable cause) {
        if (type == UdpMultiSocketAgent.MOBILE) {
            // The channel is cleared before the agent is replaced, so the isConnected check below
            // reflects only the other path.
            mMultiUdpWrapper.setMobileChannel(null);
            if (mMobileAgent != null) {
                mMobileAgent.close();
                mMobileAgent = new MobileUdpAgent(this);
                // The replacement connects only if a network for this path is available now;
                // otherwise the network listener connects it when one appears.
                if (mMobileAgent.getNetwork() != null) {
                    mMobileAgent.connect(getTargetAddress());
                }
            }
        } else {
            mMultiUdpWrapper.setWifiChannel(null);
            if (mWifiAgent != null) {
                mWifiAgent.close();
                mWifiAgent = new WifiUdpAgent(this);
                if (mWifiAgent.getNetwork() != null) {
                    mWifiAgent.connect(getTargetAddress());
                }
            }
        }
        if (!isConnected()) {
            onConnectFail(); // 都断连才算断连
        }
        SLogUtils.d(TAG, "onChannelInActive type = %d mobile v = %b wifi v = %b", type,
                mMobileAgent != null ? mMobileAgent.isConnected() : false,
                mWifiAgent != null ? mWifiAgent.isConnected() : false
        );
    }

    @Override
    public boolean isClosed() {
        // Both agents are null before the first connect and after close(); every other step
        // replaces an agent rather than clearing it.
        return mMobileAgent == null && mWifiAgent == null;
    }

    @Override
    public boolean isConnected() {
        return mMultiUdpWrapper.isConnected();
    }
}

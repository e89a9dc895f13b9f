/*
 * Callbacks and lookups a multi-path client offers to its per-path channel handlers; the int type
 * names the path, and onChannelInActive gets null on a plain close or the throwable that closed
 * the path.
 */
package com.talvavia.socket.core.multipath.client;

import android.net.Network;

import com.talvavia.socket.core.internal.ClientOptions;
import com.talvavia.socket.core.internal.Logger;
import com.talvavia.socket.core.multipath.MultiSocketManager;

import io.netty.channel.Channel;

public interface IMultiPathHandler {
    void onReadResponse(byte[] bytes);

    void onChannelActive(int type, Channel channel);

    void onChannelInActive(int type, Throwable cause);

    ClientOptions options();

    MultiSocketManager multiManager();

    Network getNetWork(int type);

    Logger logger();
}

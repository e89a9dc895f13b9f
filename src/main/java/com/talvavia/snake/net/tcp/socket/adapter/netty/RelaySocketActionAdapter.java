/*
 * Handles connection callbacks for the relay TCP socket. Failures report a relay disconnect and
 * start a rate-limited trace. On success, a reconnect that nobody holds open outside a game is
 * closed. Every other success updates RelayConnector's counters, reports the connection and
 * restarts UDP.
 */
package com.talvavia.snake.net.tcp.socket.adapter.netty;

import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.net.INetAssembly;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.net.tcp.socket.NetReporter;
import com.talvavia.snake.net.tcp.socket.RelayConnector;
import com.talvavia.snake.net.tcp.socket.internal.netty.INettySocketActionAdapter;

public class RelaySocketActionAdapter extends INettySocketActionAdapter {

    private RelayConnector relayConnector;

    public RelaySocketActionAdapter(RelayConnector relayConnector) {
        this.relayConnector = relayConnector;
        Tag = "RelaySocket";
    }

    @Override
    public void onSocketConnectionFailed(Throwable throwable) {
        super.onSocketConnectionFailed(throwable);
        LogUtils.i(Tag, "disconnection success");

        AssemblyServer.get(INetAssembly.class).onRelayDisconnected();

        NetReporter.traceTcp(connector.getIp(), connector.getPort(), (throwable != null? throwable.getMessage() : "null"));
    }

    @Override
    public void onSocketConnectionSuccess() {
        super.onSocketConnectionSuccess();
        LogUtils.i(Tag, "connect success");
        // The first success after restartConnect has connectCount 0, so it always goes to the else
        // branch. A later success with no game and isConnectHolden false calls close, which also
        // resets connectCount to 0.
        if (relayConnector.connectCount > 0 && !AssemblyServer.get(INetAssembly.class).isGaming()
                && !relayConnector.isConnectHolden) {
            LogUtils.i(Tag, "connect close by isGaming false");
            // 关闭连接
            relayConnector.close();
        } else {
            // 代表是否是重连
            relayConnector.isReconnect = relayConnector.connectCount > 0;
            // 记录连接次数,可以用作是否为首次连接
            relayConnector.connectCount++;

            AssemblyServer.get(INetAssembly.class).onRelayConnected();

            // connect 启动udp
            relayConnector.restartUDPConnect();
        }
    }
}

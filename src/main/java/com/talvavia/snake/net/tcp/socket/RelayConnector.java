/*
 * Owns the relay's TCP and UDP connectors as a lazily created singleton. restartConnect opens TCP
 * to the relay address from the net assembly. On each accepted TCP success,
 * RelaySocketActionAdapter updates connectCount and isReconnect, then calls restartUDPConnect, so
 * UDP always follows TCP. The three public volatile fields are state shared with that adapter.
 * close resets them and shuts both connectors. Each UDP connect chooses between multi-port and
 * single-port mode.
 */
package com.talvavia.snake.net.tcp.socket;

import com.google.protobuf.GeneratedMessageV3;
import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.comm.ICommAssembly;
import com.talvavia.snake.assembly.module.net.INetAssembly;
import com.talvavia.snake.json.GsonExt;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.net.tcp.base.ProtoPacker;
import com.talvavia.snake.net.tcp.socket.adapter.netty.RelaySocketActionAdapter;
import com.talvavia.snake.net.tcp.socket.adapter.netty.UDPSocketActionAdapter;
import com.talvavia.snake.net.tcp.socket.internal.ISocketConnector;
import com.talvavia.snake.net.tcp.socket.internal.netty.NettyTCPConnector;
import com.talvavia.snake.net.tcp.socket.internal.netty.NettyUDPConnector;
import com.talvavia.snake.storage.sp.DebugPreUtil;
import com.talvavia.socket.core.internal.ClientOptions;

public class RelayConnector {

    private ISocketConnector tcpConnector;
    private ISocketConnector udpConnector;
    /**
     * Counts successful TCP connects since the last restartConnect or close. Any value above 0
     * means the next success is a reconnect.
     */
    public volatile int connectCount = 0;
    public volatile boolean isReconnect = false;
    /**
     * Set to true by restartConnect and false by close. When it is false and no game is running,
     * the adapter drops a reconnect.
     */
    public volatile boolean isConnectHolden = false;

    private static class Instance {
        private static final RelayConnector Holder = new RelayConnector();
    }

    public static RelayConnector getInstance() {
        return Instance.Holder;
    }

    public RelayConnector() {
        RelaySocketActionAdapter adapter = new RelaySocketActionAdapter(this);
        tcpConnector = new NettyTCPConnector(adapter);

        UDPSocketActionAdapter udpAdapter = new UDPSocketActionAdapter();

        udpConnector = new NettyUDPConnector(udpAdapter);
        ((NettyUDPConnector) udpConnector).setFlagListener(flagMap -> {
            // 双网情况下才设置标识
            if (flagMap.containsKey("MOBILE") && flagMap.containsKey("WIFI")) {
                DebugPreUtil.setBoolean("open_multi_used", true);
            }
            LogUtils.d("MultiFlag", GsonExt.get().toJson(flagMap));
        });

    }

    public boolean isConnect() {
        return tcpConnector.isConnect();
    }

    public void close() {
        isConnectHolden = false;
        tcpConnector.close();
        udpConnector.close();
        isReconnect = false;
        connectCount = 0;
    }

    public void restartConnect() {
        // 代表是否需要建立tcp连接,作用是isGaming为false的时候,判断是否调用restartConnect,等于false的时候会自动断开
        isConnectHolden = true;

        // Resets the count so the next TCP success is treated as the first connect.
        isReconnect = false;
        connectCount = 0;
        INetAssembly netService = AssemblyServer.get(INetAssembly.class);

        tcpConnector.restartConnect(netService.relayIp(), netService.relayTcpPort());
    }

    public void restartUDPConnect() {
        INetAssembly netService = AssemblyServer.get(INetAssembly.class);
        String ip = netService.relayIp();
        int port = netService.relayUdpPort();

        int multiPort = netService.relayMultiPort();
        Boolean openMulti = DebugPreUtil.getBoolean("open_multi", true);
        boolean isMultiPort = netService.useMulti();
        // Example: open_multi unset (defaults to true), useMulti true and relayMultiPort 7000 give
        // MultiUDP on port 7000. A multiPort of 0 gives plain UDP on relayUdpPort.
        if (openMulti && isMultiPort && multiPort > 0) {
            ((NettyUDPConnector) udpConnector).setClientType(ClientOptions.ClientType.MultiUDP);
            ((NettyUDPConnector) udpConnector).setUseNewRandomSessionId(AssemblyServer.get(ICommAssembly.class).useNewRandomSessionId());
            DebugPreUtil.setBoolean("open_multi_state", true);//保存是否为双端口标识

            port = multiPort;
        } else {
            ((NettyUDPConnector) udpConnector).setClientType(ClientOptions.ClientType.UDP);
            DebugPreUtil.setBoolean("open_multi_state", false);//保存是否为双端口标识
        }
        DebugPreUtil.setBoolean("open_multi_used", false);
        udpConnector.restartConnect(ip, port);
    }

    public void sendData(byte[] data) {
        tcpConnector.sendData(data);
    }

    public void sendMsg(GeneratedMessageV3 msg, int msgType) {
        tcpConnector.sendMsg(msg, msgType, 6000);
    }

    public void sendUdpData(GeneratedMessageV3 msg) {
        // UDP messages are packed with ProtoPacker.packUdp, unlike TCP messages, which go through
        // sendMsg.
        udpConnector.sendData(ProtoPacker.packUdp(msg));
    }

    public void updatePulseFrequency(int time) {
        tcpConnector.updatePulseFrequency(time);
    }
}

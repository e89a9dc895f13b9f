/*
 * Wraps one Netty TCP connector for the match server behind a lazily created singleton, and passes
 * connect, send, close and heartbeat calls through to it. The constructor takes the receive
 * callback from the net assembly, so AssemblyServer must resolve INetAssembly before the first
 * getInstance. restartConnect records the primary ip, port and backup ip, and gives both ips to
 * the adapter, which switches between them after failures. resetConnect replays the last recorded
 * values.
 */
package com.talvavia.snake.net.tcp.socket;

import com.google.protobuf.GeneratedMessageV3;
import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.net.INetAssembly;
import com.talvavia.snake.net.tcp.socket.adapter.netty.MatchSocketActionAdapter;
import com.talvavia.snake.net.tcp.socket.internal.ISocketConnector;
import com.talvavia.snake.net.tcp.socket.internal.netty.NettyTCPConnector;

public class MatchConnector {
    private ISocketConnector tcpConnector;
    private MatchSocketActionAdapter adapter = new MatchSocketActionAdapter();

    private String ip;
    private int port;
    private String backupIp;
    /*
    单例
     */
    private static class Instance {
        /**
         * Built on the first getInstance, when the holder class loads, which makes creation lazy
         * and thread-safe. The constructor is public, so other instances can still exist.
         */
        private static final MatchConnector Holder = new MatchConnector();
    }

    public static MatchConnector getInstance() {
        return Instance.Holder;
    }

    public MatchConnector() {
        tcpConnector = new NettyTCPConnector(adapter);
        adapter.registerReceiveCallback(AssemblyServer.get(INetAssembly.class).tcpReceiveCallback());
    }

    public void startConnect(String ip, int port) {
        tcpConnector.startConnect(ip, port);
    }

    public void restartConnect(String ip, int port, String backupIp) {
        // 备份保存.
        this.ip = ip;
        this.port = port;
        this.backupIp = backupIp;

        // 设置主 ip 与备用 ip.
        if (adapter != null) {
            adapter.setupIp(ip, backupIp);
        }

        tcpConnector.restartConnect(ip, port);
    }

    public void close() {
        tcpConnector.close();
    }

    public boolean isConnect() {
        return tcpConnector.isConnect();
    }

    public void resetConnect() {
        // Before any restartConnect, ip and backupIp are null and port is 0, and those values are
        // what get passed on.
        restartConnect(ip, port, backupIp);
    }

    public void sendData(byte[] data) {
        tcpConnector.sendData(data);
    }

    public void sendMsg(GeneratedMessageV3 msg, int msgType) {
        tcpConnector.sendMsg(msg, msgType, 6000);
    }

    public void updatePulseFrequency(int time) {
        tcpConnector.updatePulseFrequency(time);
    }
}

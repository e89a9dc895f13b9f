/*
 * Drives a TCP connection through a ClientManager built from one shared ClientOptions, with
 * INettySocketActionAdapter receiving its events. startConnect releases any previous manager and
 * builds a new one. Sends go through the manager only while it exists, and each sendMsg also
 * schedules a timeout check for its pid. Heartbeat packets come from PulseSender and are
 * acknowledged when the adapter calls pulseFeed on an rs_heartbeat.
 */
package com.talvavia.snake.net.tcp.socket.internal.netty;

import android.text.TextUtils;

import com.google.protobuf.GeneratedMessageV3;
import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.net.INetAssembly;
import com.talvavia.snake.lib.util.UtilConfig;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.net.tcp.PidHandler;
import com.talvavia.snake.net.tcp.api.TCPError;
import com.talvavia.snake.net.tcp.base.ProtoPacker;
import com.talvavia.snake.net.tcp.socket.adapter.netty.RelaySocketActionAdapter;
import com.talvavia.snake.net.tcp.socket.internal.ISocketConnector;
import com.talvavia.socket.core.internal.ClientOptions;
import com.talvavia.socket.core.internal.IClientManager;
import com.talvavia.socket.core.manager.ClientManager;

import java.nio.ByteOrder;

public class NettyTCPConnector implements ISocketConnector {

    private ClientOptions options;
    private volatile IClientManager manager;
    private INettySocketActionAdapter adapter;
    private String ip;
    private int port;

    public NettyTCPConnector(INettySocketActionAdapter adapter) {
        this.adapter = adapter;
        options = new ClientOptions(UtilConfig.getApplication());
        // Frames use a 4-byte length header read little-endian. A pulse goes out every 3000 ms
        // with a feed-loss limit of 4, and connecting times out after 1000 ms.
        options.setClientType(ClientOptions.ClientType.TCP)
                    .setReadOrder(ByteOrder.LITTLE_ENDIAN)
                    .setPulseFrequency(3000L)
                    .setConnectTimeOut(1000)
                    .setPulseFeedLoseTimes(4)
                    .setPulseSender(new PulseSender())
                    .setHeadLength(4)
                    .setDebug(false);
        // The tag names the log channel for both this connector and its adapter: RelayTCP for a
        // relay adapter and MatchTCP for any other.
        if (adapter instanceof RelaySocketActionAdapter) {
            options.setTag("RelayTCP");
            this.adapter.setTag(options.getTag());
        } else {
            options.setTag("MatchTCP");
            this.adapter.setTag(options.getTag());
        }
        adapter.setSocketConnector(this);
    }

    private void checkConnect() {
        // Before a send, a lost connection with a known ip triggers a ping trace to that ip. The
        // send itself still goes ahead if a manager exists.
        if (!isConnect() && !TextUtils.isEmpty(ip)) { //链接异常
            // 链接异常，检测网络是否正常
            AssemblyServer.get(INetAssembly.class).tracePing(ip);
        }
    }

    @Override
    public void close() {
        if (manager != null) {
            manager.release();
        }
        manager = null;
    }

    @Override
    public void restartConnect(final String ip, final int port) {
        this.ip = ip;
        this.port = port;

        close();
        // The reconnect runs 2000 ms later and reads the fields at that moment, so a startConnect
        // or restartConnect in the meantime changes which address it uses.
        MainHandlerUtil.postDelay(() -> startConnect(this.ip, this.port), 2000);
    }

    @Override
    public void sendData(byte[] data) {
        checkConnect();
        if (manager != null) {
            manager.send(data);
        }
    }

    @Override
    public void sendMsg(GeneratedMessageV3 msg, final int pid, int timeoutDelay) {
        checkConnect();
        LogUtils.d(options.getTag(), "send ", msg.getClass().getName());
        if (manager != null) {
            manager.send(ProtoPacker.packTcp(msg));
        }
        // The timeout check is posted for every message. After timeoutDelay ms it fails the
        // request with code 1060, but only if a callback is still registered under pid.
        MainHandlerUtil.postDelay(() -> {
            PidHandler.Callback callback = PidHandler.getCallback(pid);
            if (callback != null) {
                callback.onFail(new TCPError(1060, "请求超时"));
            }
        }, timeoutDelay);
    }

    @Override
    public void startConnect(String ip, int port) {
        if (TextUtils.isEmpty(ip)) {
            return;
        }
        LogUtils.d(options.getTag(), "startConnect ip: " + ip + ", port: " + port);
        this.ip = ip;
        this.port = port;
        if (manager != null) {
            manager.release();
        }
        // Each connect builds a fresh manager and passes it the same options object that
        // updatePulseFrequency changes.
        manager = new ClientManager(options);
        manager.registerActionAdapter(adapter);
        manager.connect(ip, port);
    }

    @Override
    public void startPulse() {
    }

    @Override
    public String getIp() {
        return ip;
    }

    @Override
    public int getPort() {
        return port;
    }

    @Override
    public boolean isConnect() {
        return (manager != null) && manager.isConnected();
    }

    @Override
    public void updatePulseFrequency(int frequency) {
        options.setPulseFrequency(frequency);
    }

    @Override
    public void pulseFeed() {
        if (manager != null) {
            manager.getPulseManager().feed();
        }
    }
}

/*
 * Drives a UDP link the same way as the TCP connector: one shared ClientOptions, a new
 * ClientManager per startConnect, sends only while a manager exists, and a timeout check per
 * sendMsg. Unlike the TCP side, packets are packed with packUdp, restartConnect reconnects at
 * once, and no ping trace runs before sending. Its manager is an anonymous ClientManager subclass
 * that reports each appended flag to an optional listener.
 */
package com.talvavia.snake.net.tcp.socket.internal.netty;

import android.text.TextUtils;

import com.google.protobuf.GeneratedMessageV3;
import com.talvavia.snake.lib.util.UtilConfig;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.net.tcp.PidHandler;
import com.talvavia.snake.net.tcp.api.TCPError;
import com.talvavia.snake.net.tcp.base.ProtoPacker;
import com.talvavia.snake.net.tcp.socket.internal.ISocketConnector;
import com.talvavia.socket.core.internal.ClientOptions;
import com.talvavia.socket.core.internal.IClientManager;
import com.talvavia.socket.core.manager.ClientManager;

import java.nio.ByteOrder;
import java.util.Map;

public class NettyUDPConnector implements ISocketConnector {

    private ClientOptions options;
    private volatile IClientManager manager;

    private INettySocketActionAdapter adapter;
    private int mPort;
    private String mIp;
    private OnFlagListener mFlagListener;

    /**
     * Receives the manager's whole flag map, taken from getFlags, after each appendFlag.
     */
    public interface OnFlagListener {
        void onFlagChanged(Map<String, Object> flags);
    }


    public NettyUDPConnector(INettySocketActionAdapter adapter) {
        this.adapter = adapter;
        options = new ClientOptions(UtilConfig.getApplication());
        // Sends a pulse every 3000 ms with a feed-loss setting of -1 and uses a 1000 ms connect
        // timeout. Unlike the TCP options, no PulseSender or head length is set here.
        options
                .setClientType(ClientOptions.ClientType.UDP)
                .setReadOrder(ByteOrder.LITTLE_ENDIAN)
                .setPulseFrequency(3000L)
                .setConnectTimeOut(1000)
                .setPulseFeedLoseTimes(-1)
                .setDebug(false)
                .setTag("RelayUDP");
        adapter.setSocketConnector(this);
    }

    @Override
    public void close() {
        if (manager != null) {
            manager.release();
            manager = null;
        }
    }

    @Override
    public void restartConnect(String ip, int port) {
        this.mIp = ip;
        this.mPort = port;
        close();
        // Reconnects immediately after close, using the address just stored.
        startConnect(mIp, mPort);
    }

    @Override
    public void sendMsg(GeneratedMessageV3 msg, final int pid, int timeoutDelay) {
        if (manager != null) {
            manager.send(ProtoPacker.packUdp(msg));
        }
        // As on TCP, a pid whose callback is still registered after timeoutDelay ms is failed with
        // code 1060.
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
        this.mIp = ip;
        this.mPort = port;

        if (manager != null) {
            manager.release();
        }
        // The listener is read through the outer instance on each call, so setFlagListener takes
        // effect whether it is called before or after connecting.
        manager = new ClientManager(options) {
            @Override
            public void appendFlag(String k, Object v) {
                // super.appendFlag runs first, so getFlags already includes the new key when the
                // listener is called.
                super.appendFlag(k, v);
                if (NettyUDPConnector.this.mFlagListener != null) {
                    NettyUDPConnector.this.mFlagListener.onFlagChanged(getFlags());
                }
            }
        };
        manager.registerActionAdapter(adapter);
        manager.connect(ip, port);
    }

    @Override
    public void startPulse() {
    }

    @Override
    public String getIp() {
        return mIp;
    }

    @Override
    public int getPort() {
        return mPort;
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
        manager.getPulseManager().feed();
    }

    @Override
    public void sendData(byte[] data) {
        if (manager != null) {
            manager.send(data);
        }
    }

    /**
     * setClientType and setUseNewRandomSessionId change the shared options, which the next
     * startConnect hands to its new manager.
     */
    public void setClientType(ClientOptions.ClientType type) {
        options.setClientType(type);
    }

    public void setUseNewRandomSessionId(boolean useNewRandomSessionId) {
        options.setUseNewRandomSessionId(useNewRandomSessionId);
    }

    public void setFlagListener(OnFlagListener flagListener) {
        this.mFlagListener = flagListener;
    }
}

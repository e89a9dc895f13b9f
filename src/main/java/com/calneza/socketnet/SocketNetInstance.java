/*
 * Wraps one socket client for a Unity-side connection identified by instanceId, and passes the
 * client's events to Unity through native callbacks. configure builds the ClientOptions and the
 * action adapter, and startConnect hands both to a fresh ClientManager, so configure must come
 * first. startConnect releases any earlier manager before it connects. restartConnect closes the
 * connection, then reconnects after two seconds using the stored ip and port. Connection success,
 * failure, received bytes, log lines and appended flags all reach Unity tagged with instanceId.
 */
package com.calneza.socketnet;

import android.text.TextUtils;
import android.util.Log;

import com.talvavia.snake.lib.util.UtilConfig;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.socket.core.internal.ClientOptions;
import com.talvavia.socket.core.internal.IClientManager;
import com.talvavia.socket.core.internal.ISocketActionAdapter;
import com.talvavia.socket.core.manager.ClientManager;

import java.nio.ByteOrder;

public class SocketNetInstance {

    private static final String TAG = "SocketNetPlugin";

    private final int instanceId;
    /**
     * Volatile so that a manager replaced by startConnect, or cleared by close, is seen by other
     * threads that read it, such as isConnected, sendData or the delayed reconnect.
     */
    private volatile IClientManager manager;

    private String ip;
    private int port;

    private ClientOptions options;
    private ISocketActionAdapter socketActionAdapter;

    // 连接类型
    private static final int TCP = 0;
    private static final int UDP = 1;
    private static final int KCP = 2;
    private static final int MultiUDP = 3;

    public SocketNetInstance(int instanceId) {
        this.instanceId = instanceId;
    }

    // 日志等级: 0 debug, 1 info, 2 warn, 3 error; 非调试模式下只输出 warn 及以上
    private void log(int priority, String msg) {
        // Before configure runs, options is null, so only priorities 2 and up pass. A priority of
        // 2 or more outside 0..3, such as 5, skips logcat but still reaches Unity.
        if ((options != null && options.isDebug()) || priority >= 2) {
            String text = "[" + instanceId + "] " + msg;
            switch (priority) {
                case 3:
                    Log.e(TAG, text);
                    break;
                case 2:
                    Log.w(TAG, text);
                    break;
                case 1:
                    Log.i(TAG, text);
                    break;
                case 0:
                    Log.d(TAG, text);
                    break;
            }
            // Unity receives msg without the "[id]" prefix, because the id is passed separately.
            callUnityOnLog(instanceId, priority, msg);
        }
    }

    public void close() {
        if (manager != null) manager.release();
        manager = null;

        log(1, "关闭连接");
        // Unity is told of a disconnect even when no manager existed, for example when close runs
        // before any startConnect.
        callbackOnDisconnected("连接已关闭");
    }

    /*
     * 配置Socket连接
     * type             : Socket连接类型 TCP = 0, UDP = 1, KCP = 2, MultiUDP = 3
     * littleEndian     : 字节流顺序 true 小端 false 大端
     * frequency        : 心跳间隔
     * connectTimeOut   : 连接建立限制时长
     * feedLoseTimes    : 丢失心跳上限
     * headLength       : 协议头长度
     * tag              : 连接标识
     * pulserWork       : 心跳发送消息
     * debug            : 是否打印log
     * */
    public void configure(int type, boolean littleEndian, int frequency, int connectTimeOut, int feedLoseTimes, int headLength,
                          String tag, byte[] pulserWork, boolean debug) {

        // Ensures the pulse sender below returns an empty array rather than null.
        if (pulserWork == null) pulserWork = new byte[0];

        // Any type other than 1, 2 or 3, including 0 or an invalid value such as 7, falls back to
        // TCP.
        ClientOptions.ClientType clientType = ClientOptions.ClientType.TCP;
        switch (type) {
            case UDP:
                clientType = ClientOptions.ClientType.UDP;
                break;
            case KCP:
                clientType = ClientOptions.ClientType.KCP;
                break;
            case MultiUDP:
                clientType = ClientOptions.ClientType.MultiUDP;
                break;
        }

        // The parameter is reassigned above, so the lambda cannot capture it and needs this final
        // copy.
        final byte[] pulseData = pulserWork;
        options = new ClientOptions(UtilConfig.getApplication());
        options.setClientType(clientType)
                .setReadOrder(littleEndian ? ByteOrder.LITTLE_ENDIAN : ByteOrder.BIG_ENDIAN)
                .setPulseFrequency(frequency)
                .setConnectTimeOut(connectTimeOut)
                .setPulseFeedLoseTimes(feedLoseTimes)
                .setPulseSender(() -> pulseData)
                .setHeadLength(headLength)
                .setTag(tag)
                .setDebug(debug);

        // Registered on each manager that startConnect creates; a manager already running keeps
        // the adapter it was given.
        socketActionAdapter = new ISocketActionAdapter() {

            @Override
            public void onSocketConnectionSuccess() {
                SocketNetInstance.this.callbackOnConnected(tag);
            }

            @Override
            public void onSocketConnectionFailed(Throwable e) {
                // The tag and the error text are joined with no separator, so tag "game" and
                // message "timeout" give "gametimeout".
                SocketNetInstance.this.callbackOnDisconnected(tag + ((e != null) ? e.getMessage() : ""));
            }

            @Override
            public void onSocketReadResponse(byte[] data) {
                SocketNetInstance.this.callbackOnReceive(data);
            }
        };

        log(1, "配置完成: " + type + ", 心跳间隔: " + frequency + "ms");
    }

    public void pulseFeed() {
        if (manager != null)
            manager.getPulseManager().feed();

        log(0, "心跳反馈");
    }

    public void restartConnect(String ip, int port) {
        // Stored before the delayed task runs; the task reads the fields when it fires, so a
        // startConnect in the meantime changes the target.
        this.ip = ip;
        this.port = port;

        // Sends a disconnect callback to Unity before the reconnect is scheduled.
        close();
        MainHandlerUtil.postDelay(() -> startConnect(this.ip, this.port), 2000);
    }

    public void startConnect(String ip, int port) {
        // A null or empty ip returns without logging, and any existing manager is left untouched.
        if (TextUtils.isEmpty(ip))
            return;

        log(1, "startConnect ip: " + ip + ", port: " + port);
        this.ip = ip;
        this.port = port;

        // The old manager is released so only the newest one keeps reporting through the shared
        // adapter.
        if (manager != null)
            manager.release();

        // Forwards each appended flag to Unity as key joined to value, so "room" and 42 give
        // "room42".
        manager = new ClientManager(options) {
            @Override
            public void appendFlag(String key, Object value) {
                super.appendFlag(key, value);
                SocketNetInstance.this.callbackOnTagDispatch(key + value);
            }
        };

        manager.registerActionAdapter(socketActionAdapter);
        manager.connect(ip, port);
    }

    /**** Unity Mono 回调 ****/
    private static native void callUnityOnLog(int instanceId, int priority, String msg);

    private static native void callUnityOnReceive(int instanceId, byte[] bytes, long nativeTime);

    private static native void callUnityOnConnected(int instanceId, String msg);

    private static native void callUnityOnDisconnected(int instanceId, String msg);

    private static native void callUnityOnError(int instanceId, int errCode, String msg);

    private static native void callUnityOnTagDispatch(int instanceId, String tag);

    private void callbackOnReceive(byte[] data) {
        // The timestamp is the wall-clock time in milliseconds when the callback runs, not when
        // the bytes arrived.
        callUnityOnReceive(instanceId, data, System.currentTimeMillis());
    }

    private void callbackOnConnected(String tag) {
        callUnityOnConnected(instanceId, tag);
    }

    private void callbackOnDisconnected(String msg) {
        callUnityOnDisconnected(instanceId, msg);
    }

    private void callbackOnError(int errCode, String msg) {
        callUnityOnError(instanceId, errCode, msg);
    }

    private void callbackOnTagDispatch(String tag) {
        callUnityOnTagDispatch(instanceId, tag);
    }

    /**** Unity C# 回调 ****/
    public boolean isConnected() {
        // False before the first startConnect and after close.
        return manager != null && manager.isConnected();
    }

    public void sendData(byte[] data, long nativeTime) {
        // Without a manager the data is dropped silently.
        if (manager != null)
            manager.send(data);
    }
}

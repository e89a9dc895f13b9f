/*
 * Drives one socket client through connect, reconnect, send and release, tracking progress in an
 * integer state. Connect and close work runs on a single ConnectHandler thread. connect stores the
 * address and enables hold-on, and connectImpl moves to connecting and posts the attempt. An
 * internal adapter placed first among the observers turns success into the connected state, and
 * turns failure into closed plus a delayed reconnect when the options ask to hold the connection.
 * Repeated send failures also trigger a reconnect. release stops everything and disables hold-on,
 * so later sends are ignored.
 */
package com.talvavia.socket.core.manager;

import android.text.TextUtils;
import android.util.Log;

import com.talvavia.socket.core.internal.ClientFactory;
import com.talvavia.socket.core.internal.ClientOptions;
import com.talvavia.socket.core.internal.ClientSender;
import com.talvavia.socket.core.internal.IClient;
import com.talvavia.socket.core.internal.IClientManager;
import com.talvavia.socket.core.internal.ISendDataListener;
import com.talvavia.socket.core.internal.ISocketActionAdapter;
import com.talvavia.socket.core.internal.Logger;
import com.talvavia.socket.core.internal.SocketAdapterNotifier;
import com.talvavia.socket.core.internal.thread.ConnectHandler;
import com.talvavia.socket.core.multipath.MultiSocketManager;
import com.talvavia.socket.core.utils.SLogUtils;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class ClientManager implements IClientManager {

    private final static String TAG = "ClientManager";

    private final ClientSender mClientSender = new ClientSender();
    private final ActionAdapterManager mAdapterManager = new ActionAdapterManager();
    private final AtomicInteger mSendLoseTimes = new AtomicInteger(0);
    private final Logger mLogger = new Logger();
    private final AtomicInteger mConnectState = new AtomicInteger(0); //0.init 1.close 2.ready 3.connecting  4.connect_success
    /**
     * True from connect until release. While it is false, send does nothing, and an attempt that
     * finishes after release closes its client instead of keeping it.
     */
    private final AtomicBoolean mConnectHoldOn = new AtomicBoolean(false);

    private volatile ClientOptions mOptions;
    private final ConnectHandler mConnectHandler;
    private final PulseManager mPulseManager;
    private final MultiSocketManager mMultiSocketManager = new MultiSocketManager();


    /**
     * Cleared on the connect thread at the start of every attempt, so anything appended before
     * that attempt's runnable starts is dropped.
     */
    private final HashMap<String, Object> mFlagMap = new HashMap<>();

    private volatile IClient mClient;
    private volatile String mIp;
    private volatile int mPort;

    /**
     * 构造方法
     */
    public ClientManager (ClientOptions options) {
        mOptions = options;
        mConnectHandler = new ConnectHandler();
        mConnectHandler.start();
        // PulseManager reads options() and registers itself as an observer in its own constructor,
        // so it keeps the options object passed here even after setOptions.
        mPulseManager = new PulseManager(this);
        mLogger.setDebug(mOptions.isDebug());
        mLogger.setTag(mOptions.getTag());
        SLogUtils.setDebug(options.isDebug());
    }

    private ISocketActionAdapter mHoldOnConnect = new ISocketActionAdapter() {

        @Override
        public void onSocketConnectionFailed(Throwable cause) {
            logger().d(TAG, "onSocketConnectionFailed " + (cause == null ? "" : Log.getStackTraceString(cause)));
            // Only a failure while connecting or connected (state 3 or 4) counts. It drops the
            // state to closed, so a second report for the same loss finds state 1 and does not
            // start another reconnect.
            if (mConnectState.get() > 2) {
                mConnectState.set(1);
                if (mOptions != null && mOptions.isConnectionHolden()) {
                    reconnect();
                }
            }
        }

        @Override
        public void onSocketConnectionSuccess() {
            // Resets the send-failure counter so that losses from an earlier connection do not
            // carry over into this one.
            mConnectState.set(4);
            mSendLoseTimes.set(0);
            logger().d(TAG, "onSocketConnectionSuccess");
        }

        @Override
        public void onSocketReadResponse(byte[] bytes) {
            SocketAdapterNotifier.notifyReadResponse(this, bytes);
        }
    };

    @Override
    public void appendFlag(String key, Object value) {
        // Empty keys and null values are ignored rather than stored.
        if (!TextUtils.isEmpty(key) && value != null) {
            mFlagMap.put(key, value);
        }
    }

    /**
     * 连接
     *
     * @param ip   远程服务IP
     * @param port 远程服务端口
     */
    @Override
    public void connect(String ip, int port) {
        this.mIp = ip;
        this.mPort = port;
        mConnectHoldOn.set(true);
        logger().d(TAG, "connect");
        connectImpl(mIp, mPort);
    }

    private void connectImpl(String ip, int port) {
        // Skips the call while an attempt is in flight or a connection is live, so only states 0,
        // 1 and 2 can start one.
        if (mConnectState.get() > 2) {
            return;
        }
        logger().d(TAG, "connectImpl");
        mConnectState.set(3);
        // Placed first so that the state is updated before other observers, including
        // PulseManager, react. closeConnectImpl unregisters it, and this line re-adds it for each
        // attempt.
        mAdapterManager.register(0, mHoldOnConnect);
        mConnectHandler.post(() -> {
            mFlagMap.clear();
            mMultiSocketManager.connect(mOptions);
            IClient client = mClient;
            // A client left from an earlier attempt is reused. closeConnectImpl clears mClient, so
            // after a close a new client is built by ClientFactory.
            if (client == null) {
                client = ClientFactory.create(ClientManager.this);
                mClient = client;
            }
            client.connect(new InetSocketAddress(ip, port));
            if (!mConnectHoldOn.get()) {
                // Released while this attempt was running, so the client is closed here.
                try {
                    client.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            logger().d(TAG, "connected");
        });
    }

    @Override
    public void reconnect() {
        // Only init or closed get through. State 2 means a reconnect is already scheduled, and
        // states 3 and 4 mean an attempt or a connection is live, so several failure reports
        // cannot stack reconnects.
        if (mConnectState.get() >= 2) {
            return;
        }
        logger().d(TAG, "reconnect " + "state = " + mConnectState.get());
        mConnectState.set(2);
        // The close is posted to the connect thread before the delayed connectImpl, so the old
        // client is closed and mClient cleared before the new attempt runs 1000 ms later.
        closeConnect();
        mConnectHandler.postDelayed(() -> connectImpl(mIp, mPort), 1000);
    }

    @Override
    public void closeConnect() {
        closeConnectImpl(false);
    }

    @Override
    public void release() {
        logger().d(TAG, "release");
        mConnectState.set(0);
        // Hold-on is cleared and queued work is dropped before closing, so a scheduled reconnect
        // never runs and an attempt already running closes its own client.
        mConnectHoldOn.set(false);
        mConnectHandler.clearMessages();
        // Runs the close on the calling thread because the connect thread is quit immediately
        // afterwards.
        closeConnectImpl(true);
        mConnectHandler.release();
        mClientSender.release();
        mAdapterManager.release();
        mMultiSocketManager.release();
    }

    /**
     * 发送数据
     *
     * @param bs 发送的数据
     */
    @Override
    public void send(byte[] bs) {
        send(bs, null);
    }

    /**
     * 配置物料
     *
     * @param options
     */
    @Override
    public void setOptions(ClientOptions options) {
        mOptions = options;
        mLogger.setDebug(mOptions.isDebug());
        mLogger.setTag(mOptions.getTag());
        SLogUtils.setDebug(mOptions.isDebug());
    }

    @Override
    public void send(byte[] bs, ISendDataListener sendDataListener) {
        if (!mConnectHoldOn.get()) {
            return;
        }
        // The result callback counts consecutive failures, and any success resets the count to 0.
        mClientSender.send(bs, isSuccess -> {
            if (isSuccess) {
                mSendLoseTimes.set(0);
                if(sendDataListener != null) {
                    sendDataListener.onSendResult(true);
                }
            } else {
                if(sendDataListener != null) {
                    sendDataListener.onSendResult(false);
                }
                // Example: with getSendLoseTimes() at 3, the fourth failure in a row raises the
                // count to 4, which exceeds 3, so the count resets and a reconnect is requested.
                if (mSendLoseTimes.incrementAndGet() > mOptions.getSendLoseTimes()) {
                    mSendLoseTimes.set(0);
                    //认为断开了，需要进行重连
                    if (mConnectState.get() > 3) {
                        // Only a live connection (state 4) drops to closed. When the state is 3 or
                        // 2, the reconnect below returns at once.
                        mConnectState.set(1);
                    }
                    logger().d("ClientSocket", "reconnect by send error out of times");
                    reconnect();
                }
            }
            logger().d("ClientSocket", "send result = " + isSuccess + " loss time = " + mSendLoseTimes.get() + " state = " + mConnectState.get());
        });
    }

    @Override
    public ActionAdapterManager adapterManager() {
        return mAdapterManager;
    }

    /**
     * 是否已连接
     *
     * @return
     */
    @Override
    public boolean isConnected() {
        // Requires a client object, and both the client and the sender must report connected; a
        // null client counts as disconnected.
        return mClient != null && mClient.isConnected() && mClientSender.isConnected();
    }

    private void closeConnectImpl(boolean runNow) {
        logger().d(TAG, "closeConnect");
        mSendLoseTimes.set(0);
        // Removing the internal adapter first means failures raised while closing neither change
        // the state nor start a reconnect.
        mAdapterManager.unregister(mHoldOnConnect);
        // Cancels scheduled heartbeats and resets their miss count before the client is closed.
        mPulseManager.release();
        Runnable runnable = () -> {
            mClientSender.close();
            logger().d(TAG, "closeConnect wrapper closed");
            if (mClient != null) {
                try {
                    mClient.close();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // mClient is cleared even when close throws, so the next attempt builds a
                    // fresh client.
                    mClient = null;
                }
            }
            logger().d(TAG, "closeConnect closed");
        };
        if (runNow) {
            runnable.run();
        } else {
            mConnectHandler.post(runnable);
        }
    }

    @Override
    public ClientSender clientSender() {
        return mClientSender;
    }

    @Override
    public Logger logger() {
        return mLogger;
    }

    @Override
    public ClientOptions options() {
        return mOptions;
    }

    @Override
    public MultiSocketManager getMultiSocketManager() {
        return mMultiSocketManager;
    }

    @Override
    public PulseManager getPulseManager() {
        return mPulseManager;
    }

    @Override
    public void registerActionAdapter(ISocketActionAdapter socketActionAdapter) {
        mAdapterManager.register(socketActionAdapter);
    }

    @Override
    public Map<String, Object> getFlags() {
        // Returns the live map itself, which the next connect attempt clears.
        return mFlagMap;
    }
}

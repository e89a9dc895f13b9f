/*
 * Heartbeat for the connection. After each connect success it sends the pulse packet every
 * getPulseFrequency() ms on the main looper and counts ticks that pass without feed(). When the
 * count reaches getPulseFeedLoseTimes(), it reports a connect failure to every observer and stops.
 * A limit of -1 turns counting off.
 */
package com.talvavia.socket.core.manager;

import android.os.Handler;
import android.os.Looper;

import com.talvavia.socket.core.internal.ClientOptions;
import com.talvavia.socket.core.internal.IClientManager;
import com.talvavia.socket.core.internal.ISender;
import com.talvavia.socket.core.internal.ISocketActionAdapter;
import com.talvavia.socket.core.internal.SocketAdapterNotifier;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 心跳检测
 */
public final class PulseManager implements ISocketActionAdapter {

    private ISender mPulseSender;
    private AtomicInteger mLoseCount = new AtomicInteger(0);
    private final ClientOptions mOptions;
    private final IClientManager manager;
    private Handler handler = new Handler(Looper.getMainLooper());

    public PulseManager(IClientManager manager) {
        this.manager = manager;
        this.mOptions = manager.options();
        manager.adapterManager().register(this);
    }

    /**
     * 发送心跳
     */
    private void sendPulse() {
        // Example with a limit of 3 and no feed: after release the count is 0, ticks one and two
        // raise it to 1 and 2 and send pulses, and tick three reaches 3, reports failure and
        // schedules nothing further.
        if (mOptions.getPulseFeedLoseTimes() != -1 && mLoseCount.incrementAndGet() >= mOptions.getPulseFeedLoseTimes()) {
            manager.logger().d("PulseManager", "pulse feed out of times , notify connect error");
            manager.adapterManager().notifyConnectFail(new IllegalAccessError("pulse feed out of times , notify connect error"));
            return;
        } else {
            manager.send(mPulseSender.parse());
        }
        handler.postDelayed(this::sendPulse, mOptions.getPulseFrequency());
    }

    /**
     * 喂狗 = =
     */
    public synchronized void feed() {
        // Set to -1 rather than 0 because the next tick increments before comparing, so a fed
        // heartbeat counts as 0 misses.
        mLoseCount.set(-1);
    }

    /**
     * 连接成功的回调
     */
    @Override
    public void onSocketConnectionSuccess() {
        mPulseSender = mOptions.getPulseSender();
        if (mPulseSender == null) {
            return;
        }
        // Cancels any heartbeat loop left from an earlier connection and zeroes the count before
        // the new loop starts.
        release();
        handler.postDelayed(this::sendPulse, mOptions.getPulseFrequency());
    }

    /**
     * 释放资源
     */
    public void release() {
        mLoseCount.set(0);
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 连接失败的回调
     */
    @Override
    public void onSocketConnectionFailed(Throwable cause) {
        // Stops further ticks but leaves the count as it is; release or the next success resets
        // it.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onSocketReadResponse(byte[] bytes) {
        SocketAdapterNotifier.notifyReadResponse(this, bytes);
    }
}

/*
 * Channel wrapper that holds one UDP channel per network path and sends each message over every
 * path active at that moment. All copies of a message share the current session id and a
 * per-session request number, differing only in the path byte given to ProtocolBuilder, and a
 * shared state counter merges the per-path write results into one listener callback. resetWrapper
 * forgets old channels without closing them and starts a new session, so it runs before new
 * channels are set.
 */
package com.talvavia.socket.core.multipath.client;

import com.talvavia.socket.core.internal.ClientOptions;
import com.talvavia.socket.core.internal.IChannelWrapper;
import com.talvavia.socket.core.internal.ISendDataListener;
import com.talvavia.socket.core.multipath.agent.UdpMultiSocketAgent;
import com.talvavia.socket.core.multipath.entity.ProtocolBuilder;
import com.talvavia.socket.core.multipath.entity.ProtocolData;
import com.talvavia.socket.core.utils.SLogUtils;

import io.netty.buffer.ByteBuf;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;

import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

public class MultiUdpWrapper implements IChannelWrapper {
    private static final String TAG = "MultiUdpWrapper";
    private final Random mRandom = new Random();
    private ClientOptions mOptions;
    private volatile Channel wifiChannel; // WIFI 通道
    private volatile Channel mobileChannel; // 4G 通道
    private volatile int mSessionId;
    /**
     * Incremented before use, so the first request of a session is numbered 1.
     */
    private volatile AtomicInteger mReqNum = new AtomicInteger(0);

    public MultiUdpWrapper(ClientOptions options) {
        mOptions = options;
    }

    @Override
    public void close() {
        if (wifiChannel != null) {
            wifiChannel.close();
        }
        wifiChannel = null;
        if (mobileChannel != null) {
            mobileChannel.close();
        }
        mobileChannel = null;
    }

    public void resetSessionId() {
        if (mOptions.getUseNewRandomSessionId()) {
            // The current time in whole seconds and a random 0..999 are joined as decimal strings
            // without padding, then taken modulo 2^32 and cast, so the int may be negative; for
            // example 5 seconds and random 7 give "57", so 57.
            mSessionId = (int) (Long.parseLong(System.currentTimeMillis() / 1000 + "" + mRandom.nextInt(1000)) % (1L << 32));
        } else {
            mSessionId = mRandom.nextInt(); // 随机会话ID
        }
        mReqNum.set(0); // 请求计数置0
    }

    public void resetWrapper() {
        wifiChannel = null;
        mobileChannel = null;
        resetSessionId();
    }

    @Override
    public void send(byte[] msg, final ISendDataListener listener) {
        // With no active path the listener hears false at once and no request number is used up.
        if (!isActive()) {
            if (listener != null) {
                listener.onSendResult(false);
            }
            return;
        }
        final int reqNum = mReqNum.incrementAndGet(); // 请求ID自增
        final boolean mobile = isMobileActive();
        final boolean wifi = isWifiActive();
        // paths is the number of writes that will be issued, which decides when a failure is
        // final.
        final int paths = (mobile ? 1 : 0) + (wifi ? 1 : 0);

        // 0 = nothing yet, 1 = one write failed, 2 = result reported. The listener hears once:
        // true on the first success, or false only after every write fails.
        final AtomicInteger sendState = new AtomicInteger(0); // 发送状态
        // 发送监听
        ChannelFutureListener writeListener = new ChannelFutureListener() {
            @Override
            public void operationComplete(ChannelFuture future) throws Exception {
                boolean result = future != null && future.isSuccess();
                SLogUtils.d(TAG, "onSendResult %d result = %b", sendState.get(), result);
                if (listener == null) {
                    return;
                }
                if (!result) {
                    // Trace with two paths: the first failure moves 0 to 1 and stays silent; the
                    // second finds 1, moves it to 2 and reports false. If a success has already
                    // set 2, neither failure reports.
                    boolean last = paths == 1 ? sendState.compareAndSet(0, 2)
                            : !sendState.compareAndSet(0, 1) && sendState.compareAndSet(1, 2);
                    if (last) {
                        listener.onSendResult(false);
                        SLogUtils.d(TAG, "onSendResult onCallListener false");
                    }
                } else {
                    // getAndSet lets only the first success report, even after one failure has
                    // already set state 1.
                    if (sendState.getAndSet(2) != 2) {
                        listener.onSendResult(true);
                        SLogUtils.d(TAG, "onSendResult onCallListener true");
                    }
                }
            }
        };
        // Built once, so both paths carry the same session id and request number.
        ProtocolData data = new ProtocolData(mSessionId, reqNum, msg);
        if (mobile) {
            try {
                // 2: 移动网络通道
                ByteBuf pkg = ProtocolBuilder.build(mOptions.getWriteOrder(), data, (byte) UdpMultiSocketAgent.MOBILE);
                mobileChannel.writeAndFlush(pkg).addListener(writeListener);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        if (wifi) {
            try {
                // 1: WIFI 通道
                ByteBuf pkg = ProtocolBuilder.build(mOptions.getWriteOrder(), data, (byte) UdpMultiSocketAgent.WIFI);
                wifiChannel.writeAndFlush(pkg).addListener(writeListener);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    @Override
    public boolean isActive() {
        return isWifiActive() || isMobileActive();
    }

    @Override
    public boolean isConnected() {
        // Unlike isActive, this also counts a channel that is set but no longer active.
        return wifiChannel != null || mobileChannel != null;
    }

    public boolean isMobileActive() {
        return mobileChannel != null && mobileChannel.isActive();
    }

    public boolean isWifiActive() {
        return wifiChannel != null && wifiChannel.isActive();
    }

    public void setMobileChannel(Channel channel) {
        mobileChannel = channel;
    }

    public void setWifiChannel(Channel channel) {
        wifiChannel = channel;
    }
}

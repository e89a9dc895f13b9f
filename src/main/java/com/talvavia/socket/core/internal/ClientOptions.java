/*
 * Holds the connection settings that clients and the manager read: transport type, byte orders,
 * timeouts, heartbeat values and buffer sizes. Most setters return this so options can be built in
 * a chain. The copy constructor duplicates every field into a new instance. TCPClient reads the
 * timeout and buffer sizes when it builds its bootstrap, so later edits do not reach a TCP client
 * that already exists.
 */
package com.talvavia.socket.core.internal;

import android.content.Context;

import java.nio.ByteOrder;

public final class ClientOptions {

    /**
     * id协议长头，默认是int类型4字节
     */
    private int mHeadLength = 4;
    /**
     * 客户端类型，默认tcp
     */
    private ClientType mClientType = ClientType.TCP;
    /**
     * 全局上下文，一般建议传入 applicationContext
     */
    private Context mContext;
    /**
     * 是否显示日志，默认false
     */
    private boolean mIsDebug = false;
    /**
     * 设置读取端字节码排序，默认小端
     */
    private ByteOrder mReadOrder = ByteOrder.LITTLE_ENDIAN;
    /**
     * 设置发送端字节码排序，默认小端
     */
    private ByteOrder mWriteOrder = ByteOrder.LITTLE_ENDIAN;
    /**
     * 设置socket连接超时时间，默认5s
     */
    private int mConnectTimeOut = 5 * 1000;
    /**
     * 发送心跳包的频率：默认3秒
     */
    private long mPulseFrequency = 3000;
    /**
     * 遗漏多少次心跳则断掉socket，默认5次
     */
    private int mPulseFeedLoseTimes = 5;
    /**
     * 是否长期持有连接，默认true
     */
    private boolean mIsConnectionHolden = true;
    /**
     * 发送心跳包的协议
     */
    private ISender mPulseSender;
    /**
     * 发送失败次数，默认5次
     */
    private int mSendLoseTimes = 5;
    /**
     * 设置tcp单包的最大字节数
     * 默认 1024 * 1024 * 4 字节
     */
    private int mMaxReadDataMB = 4;
    /**
     * 接收buffer字节数-MB单位
     */
    private int mRecvBufMB = 4;
    /**
     * 设置发送buffer字节数-MB单位
     */
    private int mSendBufMB = 4;
    /**
     * 设置标签名字，默认Socket
     */
    private String mTag = "Socket";

    /**
     * Copied by the copy constructor and exposed through getUseNewRandomSessionId. It defaults to
     * true.
     */
    private boolean mUseNewRandomSessionId = true;

    /**
     * Keeps the application context rather than the context passed in, so a short-lived context is
     * not held. A null context throws NullPointerException.
     */
    public ClientOptions(Context context) {
        this.mContext = context.getApplicationContext();
    }

    /**
     * Copies all seventeen fields one by one. The pulse sender and the context are shared
     * references, so both instances use the same ISender object.
     */
    public ClientOptions(ClientOptions options) {
        this.mContext = options.mContext;
        this.mIsDebug = options.mIsDebug;
        this.mConnectTimeOut = options.mConnectTimeOut;
        this.mReadOrder = options.mReadOrder;
        this.mWriteOrder = options.mWriteOrder;
        this.mPulseFrequency = options.mPulseFrequency;
        this.mPulseFeedLoseTimes = options.mPulseFeedLoseTimes;
        this.mIsConnectionHolden = options.mIsConnectionHolden;
        this.mPulseSender = options.mPulseSender;
        this.mClientType = options.mClientType;
        this.mSendLoseTimes = options.mSendLoseTimes;
        this.mHeadLength = options.mHeadLength;
        this.mMaxReadDataMB = options.mMaxReadDataMB;
        this.mTag = options.mTag;
        this.mRecvBufMB = options.mRecvBufMB;
        this.mSendBufMB = options.mSendBufMB;
        this.mUseNewRandomSessionId = options.mUseNewRandomSessionId;
    }

    public int getRecvBufMB() {
        return mRecvBufMB;
    }

    public int getSendBufMB() {
        return mSendBufMB;
    }

    /**
     * Measured in megabytes, not bytes. TCPClient multiplies the value by 1024 * 1024 when it sets
     * SO_RCVBUF.
     */
    public ClientOptions setRecvBufMB(int mRecvBufMB) {
        this.mRecvBufMB = mRecvBufMB;
        return this;
    }

    /**
     * Uses the same unit as the receive size, so TCPClient turns the default 4 into 4194304 bytes
     * for SO_SNDBUF.
     */
    public ClientOptions setSendBufMB(int mSendBufMB) {
        this.mSendBufMB = mSendBufMB;
        return this;
    }

    public ByteOrder getReadOrder() {
        return mReadOrder;
    }

    public ClientOptions setReadOrder(ByteOrder mReadOrder) {
        this.mReadOrder = mReadOrder;
        return this;
    }

    public ByteOrder getWriteOrder() {
        return mWriteOrder;
    }

    /**
     * Unlike most setters here this returns void, so it cannot sit inside a chain of setter calls.
     */
    public void setWriteOrder(ByteOrder mWriteOrder) {
        this.mWriteOrder = mWriteOrder;
    }

    public ClientOptions setDebug(boolean mIsDebug) {
        this.mIsDebug = mIsDebug;
        return this;
    }

    public boolean isDebug() {
        return mIsDebug;
    }

    public Context getContext() {
        return mContext;
    }

    public int getConnectTimeOut() {
        return mConnectTimeOut;
    }

    /**
     * Measured in milliseconds. TCPClient passes the value straight to CONNECT_TIMEOUT_MILLIS, so
     * 5000 means five seconds.
     */
    public ClientOptions setConnectTimeOut(int mConnectTimeOut) {
        this.mConnectTimeOut = mConnectTimeOut;
        return this;
    }

    public long getPulseFrequency() {
        return mPulseFrequency;
    }

    public ClientOptions setPulseFrequency(long mPulseFrequency) {
        this.mPulseFrequency = mPulseFrequency;
        return this;
    }

    public int getPulseFeedLoseTimes() {
        return mPulseFeedLoseTimes;
    }

    public ClientOptions setPulseFeedLoseTimes(int mPulseFeedLoseTimes) {
        this.mPulseFeedLoseTimes = mPulseFeedLoseTimes;
        return this;
    }

    public boolean isConnectionHolden() {
        return mIsConnectionHolden;
    }

    public ClientOptions setConnectionHolden(boolean mIsConnectionHolden) {
        this.mIsConnectionHolden = mIsConnectionHolden;
        return this;
    }

    public ISender getPulseSender() {
        return mPulseSender;
    }

    public ClientOptions setPulseSender(ISender mPulseSender) {
        this.mPulseSender = mPulseSender;
        return this;
    }

    public int getSendLoseTimes() {
        return mSendLoseTimes;
    }

    public ClientOptions setSendLoseTimes(int mSendLoseTimes) {
        this.mSendLoseTimes = mSendLoseTimes;
        return this;
    }

    public ClientType getClientType() {
        return mClientType;
    }

    /**
     * ClientFactory reads this when it creates a client, so a change only affects clients created
     * afterward.
     */
    public ClientOptions setClientType(ClientType mClientType) {
        this.mClientType = mClientType;
        return this;
    }

    public int getHeadLength() {
        return mHeadLength;
    }

    public ClientOptions setHeadLength(int mHeadLength) {
        this.mHeadLength = mHeadLength;
        return this;
    }

    /**
     * The getter and setter say ReadMaxDataMB while the field is named mMaxReadDataMB. Both refer
     * to the same value.
     */
    public int getReadMaxDataMB() {
        return mMaxReadDataMB;
    }

    public ClientOptions setReadMaxDataMB(int mMaxReadDataMB) {
        this.mMaxReadDataMB = mMaxReadDataMB;
        return this;
    }

    public String getTag() {
        return mTag;
    }

    public ClientOptions setTag(String mTag) {
        this.mTag = mTag;
        return this;
    }

    public boolean getUseNewRandomSessionId() {
        return mUseNewRandomSessionId;
    }

    public ClientOptions setUseNewRandomSessionId(boolean newRandomSessionId) {
        this.mUseNewRandomSessionId = newRandomSessionId;
        return this;
    }

    /**
     * ClientFactory maps each constant to its own client class, with MultiUDP going to
     * UdpMultiClient.
     */
    public enum ClientType {
        TCP, UDP, KCP, MultiUDP
    }
}

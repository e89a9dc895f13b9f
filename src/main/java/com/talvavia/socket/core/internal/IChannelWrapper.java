/*
 * Lets ClientSender check, close and write to a channel without depending on Netty types.
 */
package com.talvavia.socket.core.internal;

/**
 * 通道对象接口，用于发送数据
 */
public interface IChannelWrapper {
    boolean isActive();

    boolean isConnected();

    void close();

    void send(byte[] data, ISendDataListener listener);
}

/*
 * Supplies the bytes to send. ClientOptions holds one as its pulse sender.
 */
package com.talvavia.socket.core.internal;

/**
 * 发送端，提供要发送的字节数据
 */
public interface ISender {
    byte[] parse();
}

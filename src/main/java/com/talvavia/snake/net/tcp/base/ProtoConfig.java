/*
 * Byte widths of the frame's length prefix and type id fields.
 */
package com.talvavia.snake.net.tcp.base;

public class ProtoConfig {

    public static final int PACKET_HEAD_LEN = 4;   // 包总长度占用的字节长度
    public static final int PACKET_TYPE_LEN = 2;   // 包类型占用的字节长度

}

/*
 * Converts between raw frames and protocol objects: the ByteBuf overload parses a frame into a
 * ProtocolParam, and the ProtocolData overload writes a header and payload into a new buffer. Both
 * methods read or write the session id and request number as 4-byte ints in the given order. Any
 * order other than LITTLE_ENDIAN, null included, takes the big-endian branch.
 */
package com.talvavia.socket.core.multipath.entity;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.nio.ByteOrder;

public final class ProtocolBuilder {

    /**
     * 协议格式：四字节 Session Id | 四字节 Req Num | 一字节 标志 | 补齐至12字节 | N字节消息内容
     */
    public static ProtocolParam build(ByteOrder byteOrder, ByteBuf buffer) {
        // Absolute getters read from index 0 and leave the buffer's reader and writer indexes
        // unchanged.
        int len = buffer.readableBytes();
        // A frame of exactly 12 bytes passes and yields an empty payload array.
        if (len < 12) {
            throw new IndexOutOfBoundsException("frame length " + len + " is shorter than header length 12");
        }
        if (byteOrder == ByteOrder.LITTLE_ENDIAN) {
            int sessionId = buffer.getIntLE(0);
            int reqId = buffer.getIntLE(4);
            buffer.getByte(8);
            // For example, a 20-byte frame gives an 8-byte payload copied from offset 12 to the
            // end.
            int dataLen = len - 12;
            byte[] buff = new byte[dataLen];
            buffer.getBytes(12, buff);
            ProtocolData data = new ProtocolData(sessionId, reqId, buff);
            return new ProtocolParam(data);
        }else{
            int sessionId = buffer.getInt(0);
            int reqId = buffer.getInt(4);
            buffer.getByte(8);
            int dataLen = len - 12;
            byte[] buff = new byte[dataLen];
            buffer.getBytes(12, buff);
            ProtocolData data = new ProtocolData(sessionId, reqId, buff);
            return new ProtocolParam(data);
        }
    }

    public static ByteBuf build(ByteOrder byteOrder, ProtocolData data, byte flag) {
        // Capacity is exactly header plus payload, for example 17 bytes for a 5-byte payload.
        ByteBuf ret = Unpooled.buffer(data.getBuffLen() + 12);
        if (byteOrder == ByteOrder.LITTLE_ENDIAN) {
            ret.writeIntLE(data.getSessionId());
            ret.writeIntLE(data.getReqNum());
            // The flag fills the byte at offset 8.
            ret.writeByte(flag);
        } else {
            ret.writeInt(data.getSessionId());
            ret.writeInt(data.getReqNum());
            ret.writeByte(flag);
        }
        // Moving the writer index skips bytes 9 to 11 without writing them, so the payload always
        // starts at offset 12.
        ret.writerIndex(12);
        ret.writeBytes(data.getReqBuff());
        // The caller receives a buffer whose readable region is the whole frame, header included.
        ret.readerIndex(0);
        return ret;
    }
}

/*
 * Splits a TCP byte stream into frames. Each frame is a header of getHeadLength() bytes whose
 * first four bytes hold the body length in the configured byte order. Complete bodies are emitted
 * as byte arrays, and a partial frame stays buffered for the next call. A negative or oversized
 * length discards everything buffered and reports a connect failure.
 */
package com.talvavia.socket.core.internal.handler;

import com.talvavia.socket.core.internal.ClientOptions;
import com.talvavia.socket.core.internal.IClientHandler;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;

import java.nio.ByteOrder;
import java.util.List;

public class TCPDataDecoderHandler extends ByteToMessageDecoder {

    private final IClientHandler clientHandler;
    private final ClientOptions mOptions;
    private final int mMaxReadData;

    public TCPDataDecoderHandler(IClientHandler clientHandler) {
        this.clientHandler = clientHandler;
        mOptions = clientHandler.options();
        // Limit in bytes: for example, 2 MB gives 2 * 1024 * 1024 = 2097152, and any length at or
        // above that is rejected.
        mMaxReadData = mOptions.getReadMaxDataMB() * 1024 * 1024;
    }

    @Override
    protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) throws Exception {
        int headLen = mOptions.getHeadLength();
        while (in.readableBytes() >= headLen) {
            // Saved so that a frame whose body has not fully arrived can be rewound to its header.
            int currentReaderIndex = in.readerIndex();
            ByteBuf byteBufCopy = in.readBytes(headLen);
            int lengthInHead;
            if (mOptions.getReadOrder() == ByteOrder.LITTLE_ENDIAN) {
                lengthInHead = byteBufCopy.getIntLE(0);
            } else {
                lengthInHead = byteBufCopy.getInt(0);
            }
            byteBufCopy.release();
            if (lengthInHead >= mMaxReadData) {
                in.skipBytes(in.readableBytes());
                clientHandler.onConnectFail(new IllegalAccessError("data decode error, body len out of max size"));
                break;
            } else {
                if (lengthInHead < 0) {
                    in.skipBytes(in.readableBytes());
                    clientHandler.onConnectFail(new IllegalAccessError("data decode error, body len < 0"));
                    break;
                }
                // An empty body still consumes its header and yields an empty array, and the loop
                // then moves on to the next frame.
                if (lengthInHead == 0) {
                    out.add(new byte[0]);
                    continue;
                }
                // Example: a big-endian header 00 00 00 05 with only 3 body bytes buffered gives 3
                // < 5, so the reader index returns to the header and decoding waits for more data.
                if (in.readableBytes() < lengthInHead) {
                    in.readerIndex(currentReaderIndex);
                    break;
                }
                ByteBuf bodyBuf = in.readBytes(lengthInHead);
                out.add(ByteBufUtil.getBytes(bodyBuf));
                bodyBuf.release();
            }
        }
    }
}

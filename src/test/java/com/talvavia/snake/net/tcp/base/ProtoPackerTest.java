/*
 * Checks how game packets are packed: a TCP frame is a little-endian int length of the rest, then
 * a short type id, then the protobuf body. unpackGame takes that frame without its length, and the
 * UDP form is that same frame. Input with an unknown type id or a body that fails to parse comes
 * back null instead of throwing.
 */
package com.talvavia.snake.net.tcp.base;

import com.google.protobuf.GeneratedMessageV3;
import com.talvavia.snake.net.tcp.packet.GamePackets;

import org.junit.Test;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class ProtoPackerTest {

    @Test
    public void tcpFrameIsLengthTypeBodyLittleEndianAndUnpacks() {
        GamePackets.pu_apiCommand push = GamePackets.pu_apiCommand.newBuilder().setCommand(24).setPayload("3").build();
        byte[] frame = ProtoPacker.packTcp(push);
        ByteBuffer b = ByteBuffer.wrap(frame).order(ByteOrder.LITTLE_ENDIAN);
        // The length counts everything after its own 4 bytes.
        assertEquals(frame.length - 4, b.getInt());
        // 33 is the type id that pu_apiCommand packs to.
        assertEquals(33, b.getShort());

        // Removing the 4 length bytes leaves exactly what unpackGame reads.
        GeneratedMessageV3 back = ProtoPacker.unpackGame(Arrays.copyOfRange(frame, 4, frame.length));
        assertEquals(push, back);
        // the UDP form is the same without the length
        assertEquals(push, ProtoPacker.unpackGame(ProtoPacker.packUdp(push)));
    }

    @Test
    public void unknownTypeIdOrBadBodyIsDropped() {
        // Two type bytes that map to no known message, followed by a short body.
        assertNull(ProtoPacker.unpackGame(new byte[]{(byte) 0xF0, 0x7F, 1, 2}));
        // rs_bindMatch (2) with a body that is not protobuf
        assertNull(ProtoPacker.unpackGame(new byte[]{2, 0, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF}));
    }
}

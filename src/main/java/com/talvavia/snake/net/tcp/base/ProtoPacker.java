/*
 * Converts protobuf messages to and from the little-endian wire format. A TCP frame is a 4-byte
 * length, a 2-byte type id and the body, and a UDP frame drops the length. Packing looks up type
 * ids in DictionaryConfig's name-to-id map. Unpacking uses the id-to-name map and parses the body
 * by reflection on the generated class's static parseFrom.
 */
package com.talvavia.snake.net.tcp.base;

import com.google.protobuf.GeneratedMessageV3;

import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ProtoPacker {

    public static byte[] packTcp(GeneratedMessageV3 packet){
        // body
        byte[] body = packet.toByteArray();

        // head
        int capacity = ProtoConfig.PACKET_TYPE_LEN + body.length + ProtoConfig.PACKET_HEAD_LEN;
        ByteBuffer buffer = ByteBuffer.allocate(capacity).order(ByteOrder.LITTLE_ENDIAN);
        // The length counts the type field and body but not itself. For example, a 10-byte body
        // gives capacity 16 and writes 12.
        buffer.putInt(capacity - ProtoConfig.PACKET_HEAD_LEN);
        // 去掉外部类前缀，得到消息名
        String packetClzName = packet.getClass().getSimpleName();

        if (packetClzName.contains("GamePackets$")) {
            // 12 is the length of "GamePackets$", so the part after its last occurrence becomes
            // the dictionary key.
            packetClzName = packetClzName.substring(packetClzName.lastIndexOf("GamePackets$") + 12);
        }

        // The name must be in ROUT_DIC_NAME_ID; a missing one gives null, and shortValue then
        // throws NullPointerException.
        Integer typeVal = DictionaryConfig.ROUT_DIC_NAME_ID.get(packetClzName);
        buffer.putShort(typeVal.shortValue());
        // body
        buffer.put(body);

        return buffer.array();
    }

    public static byte[] packUdp(GeneratedMessageV3 packet){
        // body
        byte[] body = packet.toByteArray();

        // type
        int capacity = ProtoConfig.PACKET_TYPE_LEN + body.length;
        ByteBuffer buffer = ByteBuffer.allocate(capacity).order(ByteOrder.LITTLE_ENDIAN);
        // 去掉外部类前缀，得到消息名
        String packetClzName = packet.getClass().getSimpleName();

        if (packetClzName.contains("GamePackets$")) {
            packetClzName = packetClzName.substring(packetClzName.lastIndexOf("GamePackets$") + 12);
        }

        Integer typeVal = DictionaryConfig.ROUT_DIC_NAME_ID.get(packetClzName);
        buffer.putShort(typeVal.shortValue());

        // body
        buffer.put(body);

        return buffer.array();
    }

    /**
     * Returns null if the class is missing, has no parseFrom(byte[]) or the bytes don't parse; the
     * exception is only printed.
     */
    public static GeneratedMessageV3 parseMsgFromBytes(String clazzName, byte[] data){
        GeneratedMessageV3 packet = null;

        try {
            Class fromClazz = Class.forName(clazzName);
            Method parseFromMethod = fromClazz.getMethod("parseFrom", byte[].class);
            packet = (GeneratedMessageV3) parseFromMethod.invoke(null, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packet;
    }

    /**
     * Expects msg to begin at the 2-byte type id, with any length prefix already removed. A failed
     * lookup or parse returns null.
     */
    public static GeneratedMessageV3 unpackGame(byte[] msg) {
        ByteBuffer buffer = ByteBuffer.wrap(msg);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        short pid = buffer.getShort();

        GeneratedMessageV3 packet = null;
        try {
            String packetName = DictionaryConfig.ROUT_DIC_ID_NAME.get(pid);

            String packetClassName = DictionaryConfig.getClassPref(pid, packetName) + packetName;

            // The body is everything after the type id. For example, a 12-byte msg gives a 10-byte
            // body.
            byte[] bodyData = new byte[msg.length - ProtoConfig.PACKET_TYPE_LEN];
            System.arraycopy(msg, ProtoConfig.PACKET_TYPE_LEN, bodyData, 0, bodyData.length);

            packet = parseMsgFromBytes(packetClassName, bodyData);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return packet;
    }


}

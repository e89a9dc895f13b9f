/*
 * Copies primitive arrays into direct, native-byte-order NIO buffers with position 0, ready to be
 * read from the start. The covertBuffer overloads always allocate a new buffer, while the
 * fillBuffer overloads reuse a caller's buffer when it is big enough and fall back to covertBuffer
 * otherwise. Callers must keep the returned reference, since it may be a different object from the
 * one passed in.
 */
package com.talvavia.libgl.utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class BufferUtil {


    public static ByteBuffer covertBuffer(byte[] data) {
        ByteBuffer buffer = ByteBuffer.allocateDirect(data.length);
        buffer.order(ByteOrder.nativeOrder());
        buffer.put(data);
        buffer.position(0);
        return buffer;
    }

    public static FloatBuffer covertBuffer(float[] data) {
        // Each float takes 4 bytes, so a 6-float array needs 24 bytes; the float view shares that
        // direct memory.
        ByteBuffer buffer = ByteBuffer.allocateDirect(data.length * 4);
        buffer.order(ByteOrder.nativeOrder());
        FloatBuffer floatBuffer = buffer.asFloatBuffer();
        floatBuffer.put(data);
        floatBuffer.position(0);
        return floatBuffer;
    }

    public static ShortBuffer covertBuffer(short[] data) {
        // Each short takes 2 bytes, so the backing byte buffer is twice the element count.
        ByteBuffer buffer = ByteBuffer.allocateDirect(data.length * 2);
        buffer.order(ByteOrder.nativeOrder());
        ShortBuffer shortBuffer = buffer.asShortBuffer();
        shortBuffer.put(data);
        shortBuffer.position(0);
        return shortBuffer;
    }


    /**
     * Returns null only when both arguments are null. Null data with an existing buffer just
     * clears it. A buffer with capacity 8 is reused for 5 bytes, but 10 bytes get a fresh buffer
     * from covertBuffer.
     */
    public static ByteBuffer fillBuffer(ByteBuffer buffer, byte[] data) {
        if (data == null) {
            if (buffer == null) {
                return null;
            } else {
                buffer.clear();
            }
        } else {
            if (buffer == null || buffer.capacity() < data.length) {
                return covertBuffer(data);
            } else {
                // 重复使用Buffer
                buffer.clear();
                buffer.put(data);
            }
        }

        // After reuse the limit is still the capacity from clear(), so elements past data.length
        // keep their earlier contents and stay readable.
        buffer.position(0);
        return buffer;
    }

    public static FloatBuffer fillBuffer(FloatBuffer buffer, float[] data) {
        if (data == null) {
            if (buffer == null) {
                return null;
            } else {
                buffer.clear();
            }
        } else {
            // Capacity here counts floats, not bytes, so it compares directly with data.length.
            if (buffer == null || buffer.capacity() < data.length) {
                return covertBuffer(data);
            } else {
                buffer.clear();
                buffer.put(data);
            }
        }

        buffer.position(0);
        return buffer;
    }

    public static ShortBuffer fillBuffer(ShortBuffer buffer, short[] data) {
        if (data == null) {
            if (buffer == null) {
                return null;
            } else {
                buffer.clear();
            }
        } else {
            if (buffer == null || buffer.capacity() < data.length) {
                return covertBuffer(data);
            } else {
                // 重复使用Buffer
                buffer.clear();
                buffer.put(data);
            }
        }

        buffer.position(0);
        return buffer;
    }
 
}

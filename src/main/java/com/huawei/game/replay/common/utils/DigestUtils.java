/*
 * Hashes a whole file with a named MessageDigest algorithm and renders the digest as lowercase
 * hexadecimal. getHashSha256 drives the chain: getMessageDigest opens the file, updateDigest feeds
 * it through in 1024-byte chunks, and encodeHex turns each byte into two characters.
 */
package com.huawei.game.replay.common.utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * DigestUtils的基础软件能力
 *
 */
public class DigestUtils {
    /**
     * 数据流缓存大小
     */
    public static final int STREAM_BUFFER_LENGTH = 1024;

    /**
     * 十六进制小写字符表
     */
    public static final char[] DIGITS_LOWER =
        {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     *
     * @param path 文件路径
     * @param alg 报文摘要算法
     * @return SHA256信息摘要
     * @throws IOException
     */
    public static String getHashSha256(File path, String alg) throws IOException {
        // The text is the hex of whatever algorithm alg names, not only SHA-256; a 32-byte SHA-256
        // digest becomes 64 characters.
        MessageDigest digestSha256 = getMessageDigest(path, alg);
        return new String(encodeHex(digestSha256.digest()));
    }

    /**
     * 获取文件sha256
     *
     * @param path
     * @param alg
     * @return
     * @throws IOException
     */
    public static MessageDigest getMessageDigest(File path, String alg) throws IOException {
        MessageDigest messageDigest;
        try {
            messageDigest = MessageDigest.getInstance(alg);
        } catch (NoSuchAlgorithmException nsae) {
            // An unknown algorithm name becomes an unchecked IllegalArgumentException, so callers
            // need only handle IOException.
            throw new IllegalArgumentException(nsae);
        }
        // try-with-resources closes the file even when a read fails; a missing file surfaces as
        // the IOException from FileInputStream.
        try (BufferedInputStream buffer = new BufferedInputStream(new FileInputStream(path))) {
            messageDigest = updateDigest(messageDigest, buffer);
        } catch (IOException e) {
            throw e;
        }
        return messageDigest;
    }

    /**
     * 更新文件sha256
     *
     * @param messageDigest
     * @param data
     * @return
     * @throws IOException
     */
    public static MessageDigest updateDigest(MessageDigest messageDigest, BufferedInputStream data)
        throws IOException {
        byte[] buffer = new byte[STREAM_BUFFER_LENGTH];
        int read = data.read(buffer, 0, STREAM_BUFFER_LENGTH);

        // read returns -1 only at end of stream; a short final chunk is hashed with its real
        // length, not the full buffer.
        while (read > -1) {
            messageDigest.update(buffer, 0, read);
            read = data.read(buffer, 0, STREAM_BUFFER_LENGTH);
        }

        return messageDigest;
    }

    /**
     * 编码数据
     *
     * @param data
     * @return
     */
    public static char[] encodeHex(byte[] data) {
        char[] encodeData = new char[data.length << 1];
        encodeHex(data, 0, data.length, encodeData, 0);
        return encodeData;
    }

    /**
     * 编码数据
     *
     * @param data
     * @param dataOffset
     * @param dataLen
     * @param encodeData
     * @param encodeOffset
     */
    public static void encodeHex(byte[] data, int dataOffset, int dataLen, char[] encodeData, int encodeOffset) {
        // encodeData must have room for 2 * dataLen characters from encodeOffset, or the loop
        // throws ArrayIndexOutOfBoundsException.
        for (int i = dataOffset; i < dataOffset + dataLen; ++i) {
            // The mask drops the sign-extension bits before the shift: byte 0xAB (-85) gives 0xA0
            // >>> 4 = 10, so 'a', and the low nibble 0xB gives 'b', producing "ab".
            encodeData[encodeOffset++] = DIGITS_LOWER[(240 & data[i]) >>> 4];
            encodeData[encodeOffset++] = DIGITS_LOWER[15 & data[i]];
        }

    }
}

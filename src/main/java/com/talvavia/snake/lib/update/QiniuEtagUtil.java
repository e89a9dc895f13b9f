/*
 * Computes a file's or stream's Qiniu etag so a local file can be compared with the hash the
 * server reports. Both file overloads open the file and pass its length to stream. stream splits
 * the data into blocks by that length, reads each block through readBlock and hashes it. It then
 * prefixes the single or combined hash and Base64-encodes it.
 */
package com.talvavia.snake.lib.update;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Qiniu's file etag: the file is cut into 4 MB blocks; one block gives 0x16 + SHA-1(block), more
 * give 0x96 + SHA-1(SHA-1(block1) + SHA-1(block2) + ...), URL-safe Base64 encoded.
 */
public final class QiniuEtagUtil {

    /**
     * One etag block is 4,194,304 bytes, and readBlock allocates a buffer of this size for every
     * block.
     */
    private static final int BLOCK_SIZE = 4 * 1024 * 1024;

    private QiniuEtagUtil() {
    }

    public static String file(String path) throws IOException {
        return file(new File(path));
    }

    public static String file(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            return stream(in, file.length());
        }
    }

    public static String stream(InputStream in, long length) throws IOException {
        try {
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            // Rounds up: a 10 MB (10,485,760-byte) file gives (10,485,760 + 4,194,303) / 4,194,304
            // = 3 blocks, the last one 2 MB.
            int blockCount = (int) ((length + BLOCK_SIZE - 1) / BLOCK_SIZE);
            byte[] result;
            // An empty input gives blockCount 0 and also lands here, so readBlock returns an empty
            // array and its SHA-1 is used.
            if (blockCount <= 1) {
                byte[] hash = sha1.digest(readBlock(in));
                result = new byte[hash.length + 1];
                result[0] = 0x16;
                System.arraycopy(hash, 0, result, 1, hash.length);
            } else {
                MessageDigest all = MessageDigest.getInstance("SHA-1");
                for (int i = 0; i < blockCount; i++) {
                    // digest() resets sha1 after each block, so one instance serves every block
                    // while all gathers the 20-byte block hashes.
                    all.update(sha1.digest(readBlock(in)));
                }
                byte[] hash = all.digest();
                result = new byte[hash.length + 1];
                result[0] = (byte) 0x96;
                System.arraycopy(hash, 0, result, 1, hash.length);
            }
            // The 21 result bytes encode to 28 characters without padding; URL_SAFE uses '-' and
            // '_' and NO_WRAP keeps out line breaks.
            return Base64.encodeToString(result, Base64.URL_SAFE | Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-1, but the checked exception is still passed on
            // as an IOException so callers handle one type.
            throw new IOException(e);
        }
    }

    private static byte[] readBlock(InputStream in) throws IOException {
        byte[] buffer = new byte[BLOCK_SIZE];
        int total = 0;
        int read;
        // read may return fewer bytes than asked, so the loop keeps filling until the block is
        // full or the stream ends.
        while (total < BLOCK_SIZE && (read = in.read(buffer, total, BLOCK_SIZE - total)) != -1) {
            total += read;
        }
        if (total == BLOCK_SIZE) {
            return buffer;
        }
        // A short final block is trimmed so the hash covers only the bytes actually read.
        byte[] part = new byte[total];
        System.arraycopy(buffer, 0, part, 0, total);
        return part;
    }
}

/*
 * Gzip-compresses and decompresses whole byte arrays in memory. Both methods print the stack trace
 * and return null on any exception, so callers must check for null.
 */
package com.talvavia.libgl.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GZipUtils {
    public static final int BUFFER = 1024;

    // 传入的是二进制的文件流
    public static byte[] compress(byte[] data) {

        try {

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            gzip.write(data, 0, data.length);
            // finish writes the gzip trailer into out; toByteArray must come after it or the
            // result would be incomplete.
            gzip.finish();
            gzip.close();

            byte[] newData = out.toByteArray();
            out.flush();
            out.close();
            return newData;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    // 返回解压后的二进制的文件流
    public static byte[] decompress(byte[] data) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ByteArrayInputStream in = new ByteArrayInputStream(data);
            // The constructor reads the gzip header immediately, so non-gzip input fails here and
            // the method returns null.
            GZIPInputStream gunzip = new GZIPInputStream(in);
            byte[] buffer = new byte[BUFFER];
            int offset = -1;
            // Reads in 1024-byte chunks until read returns -1 at end of stream.
            while ((offset = gunzip.read(buffer, 0, buffer.length)) > 0) {
                out.write(buffer, 0, offset);
            }

            gunzip.close();
            byte[] newData = out.toByteArray();
            out.flush();
            out.close();
            in.close();
            return newData;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}

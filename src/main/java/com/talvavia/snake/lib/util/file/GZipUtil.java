/*
 * Compresses a byte array into gzip format and expands gzip bytes back into a plain array,
 * entirely in memory through ByteArray streams. Both methods print any exception and return null
 * instead of throwing, so a null result means the input could not be processed, for example a null
 * array or bytes that are not valid gzip.
 */
package com.talvavia.snake.lib.util.file;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GZipUtil {
    /**
     * Chunk size, in bytes, for each read while decompressing; it does not limit the output size,
     * which is simply read in pieces of at most this size.
     */
    public static final int BUFFER = 1024;

    /**
     * 压缩
     */
    public static byte[] compress(byte[] data) {
        byte[] output = null;

        ByteArrayOutputStream bos = null;
        GZIPOutputStream gzip = null;
        try {
            bos = new ByteArrayOutputStream();
            gzip = new GZIPOutputStream(bos);
            gzip.write(data, 0, data.length);
            gzip.finish();

            gzip.close();

            // Taken only after the gzip stream is closed, because finishing writes the gzip
            // trailer into bos; bytes copied earlier would be incomplete.
            output = bos.toByteArray();

            bos.flush();
            bos.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (bos != null) {
                    bos.close();
                }

                if (gzip != null) {
                    gzip.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return output;
    }

    /**
     * 解压缩
     */
    public static byte[] decompress(byte[] data) {
        byte[] input = null;

        ByteArrayOutputStream bos = null;
        GZIPInputStream gis = null;
        ByteArrayInputStream is = null;
        try {
            bos = new ByteArrayOutputStream();

            is = new ByteArrayInputStream(data);
            gis = new GZIPInputStream(is);

            byte[] buf = new byte[BUFFER];
            int read;
            // Reading stops at end of stream, where read returns -1; a large payload is copied
            // over in chunks of up to 1024 bytes each.
            while ((read = gis.read(buf, 0, BUFFER)) > 0) {
                bos.write(buf, 0, read);
            }

            gis.close();
            input = bos.toByteArray();

            bos.flush();
            bos.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (bos != null) {
                    bos.close();
                }

                if (gis != null) {
                    gis.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return input;
    }
}

/*
 * Fallback extractor built on java.util.zip.ZipFile. Each entry is copied through a 1 MB buffer
 * into destDir under its URL-encoded name. Any exception stops the run and returns false. The
 * finally closes the last entry's streams and the zip if they are still open.
 */
package com.talvavia.snake.file.compress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 基于 java.util.zip 的 zip 解压处理器
 */
class ZipNativeProcessor {

    /**
     * 解压zip
     */
    public static boolean unZipFolder(String zipFile, String destDir) {
        boolean isSuccess = true;
        InputStream inputStream = null;
        OutputStream outputStream = null;
        ZipFile zip = null;
        try {
            zip = new ZipFile(zipFile);
            Enumeration<? extends ZipEntry> emu = zip.entries();
            while (emu.hasMoreElements()) {
                ZipEntry zipEntry = emu.nextElement();
                inputStream = zip.getInputStream(zipEntry);

                // 条目名经 URL 编码后作为文件名
                File file = new File(destDir, URLEncoder.encode(zipEntry.getName(), "UTF-8"));
                // The encoded name has no separators ("a/b.txt" becomes "a%2Fb.txt"), so the
                // parent is destDir, and this check creates destDir itself on the first entry.
                if (!file.exists()) {
                    File parentFile = file.getParentFile();
                    if (!parentFile.exists()) {
                        parentFile.mkdirs();
                    }
                }

                // Overwrites any existing file with the same name.
                outputStream = new FileOutputStream(file);
                byte[] buffer = new byte[1024 * 1024];
                int len = inputStream.read(buffer);

                while (len != -1) {
                    outputStream.write(buffer, 0, len);
                    len = inputStream.read(buffer);
                }

                // Closing after each entry keeps only one entry's streams open at a time.
                outputStream.close();
                inputStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            isSuccess = false;
        } finally {
            // Covers an exception thrown in the middle of a copy, which skips the per-entry
            // closes.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Throwable ignore) {
                }
            }

            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Throwable ignore) {
                }
            }

            if (zip != null) {
                try {
                    zip.close();
                } catch (Throwable ignore) {
                }
            }
        }

        return isSuccess;
    }
}

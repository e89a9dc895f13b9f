/*
 * Extracts a zip file into a folder with Apache Commons Compress, streaming one entry at a time.
 * Directory entries become folders and file entries are copied through a 1 KB buffer. Unreadable
 * entries are skipped, and a name containing ../ aborts the run. Returns true when the whole
 * archive is walked without an exception.
 */
package com.talvavia.snake.file.compress;

import com.talvavia.snake.lib.util.file.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.apache.commons.compress.archivers.ArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream;

/**
 * 基于 Apache Commons Compress 的 zip 解压处理器
 */
class ZipApacheProcessor {

    /**
     * 解压 zip 文件
     */
    public static boolean unZipFolder(String zipFile, String outputFolder) {
        boolean isSuccess = true;
        java.io.InputStream rin = null;
        try {
            rin = new FileInputStream(zipFile);
            // Entry names are read as UTF-8, Unicode extra fields are not used, and stored entries
            // with a data descriptor are allowed.
            ZipArchiveInputStream input = new ZipArchiveInputStream(rin, "UTF-8", false, true);
            ArchiveEntry entry;
            while ((entry = input.getNextEntry()) != null) {
                // Entries the stream cannot decode, such as those with unsupported compression or
                // encryption, are logged and skipped; they do not make the result false.
                if (!input.canReadEntryData(entry)) {
                    System.out.println("Can't read entry: " + entry);
                    continue;
                }
                String name = entry.getName();
                // Throwing here lands in the outer catch, so the result is false and files already
                // written stay in outputFolder.
                if(name.contains("../")) {
                    throw new Exception("发现不安全的 zip 文件解压路径！");
                }

                if (entry.isDirectory()) {
                    // Directory names end with a slash, which is dropped: "img/" becomes "img".
                    name = name.substring(0, name.length() - 1);
                    FileUtil.mkdir(outputFolder + File.separator + name);
                } else {
                    File output = new File(outputFolder + File.separator + entry.getName());
                    FileUtil.createFile(output);
                    FileOutputStream out = null;
                    try {
                        out = new FileOutputStream(output);

                        byte[] buff = new byte[1024];
                        int len;
                        // read returns only the current entry's bytes and -1 at its end, so each
                        // file gets exactly its own data.
                        while ((len = input.read(buff)) != -1) {
                            out.write(buff, 0, len);
                            out.flush();
                        }
                    } catch (Exception e) {
                        // 写入单个文件失败时直接返回失败
                        return false;
                    } finally {
                        // Closed even when the write failed and the method is returning false; the
                        // outer finally still closes rin in that case.
                        if (out != null) {
                            out.close();
                        }
                    }
                }
            }

            // input is closed only on the normal path; on failure, the finally closes the
            // underlying rin instead.
            input.close();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            isSuccess = false;
        } finally {
            if (rin != null) {
                try {
                    rin.close();
                } catch (Throwable ignore) {
                }
            }
        }

        return isSuccess;
    }

}

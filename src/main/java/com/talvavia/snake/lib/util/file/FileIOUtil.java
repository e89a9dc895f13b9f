/*
 * Whole-file reads go through readBytes and readAll. Writes, including both debug-log appends, go
 * through write, which has FileUtil.createFile make the file and its folders, then truncates or
 * appends. Copies stream the source through an 8 KB buffer and close both ends. copyFileWithRename
 * and safeCopyFile build on copyFile, the first staging into a ".tmp" sibling and the second
 * turning exceptions into false. Exceptions are printed with printStackTrace rather than logged
 * elsewhere.
 */
package com.talvavia.snake.lib.util.file;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Reads and writes whole files. Paths follow FileUtil.getFile: a path without a leading "/" is in
 * the app's private files folder. Reads give null and writes false on failure.
 */
public final class FileIOUtil {

    /**
     * Relative names, so both logs live in the user folder that FileUtil.getFile resolves.
     */
    private static final String DEBUG_LOG = "debug_log.txt";
    private static final String DEBUG_LOG2 = "debug_log2.txt";

    private FileIOUtil() {
    }

    public static String readFile(String path) {
        byte[] bytes = readBytes(path);
        // Bytes are decoded as UTF-8, matching how writeFile encodes strings.
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    public static byte[] readBytes(String path) {
        File file = FileUtil.getFile(path);
        // A folder or missing path gives null without trying to open it.
        if (file == null || !file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            return readAll(in);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Replaces the file's content (creating it and its folders).
     */
    public static boolean writeFile(String path, String content) {
        // A null content still creates or truncates the file to zero bytes.
        return writeBytes(content == null ? new byte[0] : content.getBytes(StandardCharsets.UTF_8), path);
    }

    /**
     * Appends a line of debug trace to the private debug log.
     */
    public static boolean writeFile(String content) {
        // Content is appended exactly as given; callers supply any line break themselves.
        return append(DEBUG_LOG, content);
    }

    /**
     * Appends a line of debug trace to the second private debug log.
     */
    public static boolean writeFile2(String content) {
        return append(DEBUG_LOG2, content);
    }

    public static boolean writeBytes(byte[] data, String path) {
        // Argument order is data first, then path; false truncates an existing file.
        return write(FileUtil.getFile(path), data, false);
    }

    private static boolean append(String path, String content) {
        return write(FileUtil.getFile(path), content == null ? new byte[0] : content.getBytes(StandardCharsets.UTF_8), true);
    }

    private static boolean write(File file, byte[] data, boolean append) {
        // createFile fails when the path is an existing folder, so nothing is opened in that case.
        if (file == null || data == null || !FileUtil.createFile(file)) {
            return false;
        }
        // append false truncates; append true adds to the end of an existing file.
        try (OutputStream out = new FileOutputStream(file, append)) {
            out.write(data);
            out.flush();
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Lower-case hex MD5 of the file's bytes; "" when it cannot be read.
     */
    public static String md5(File file) {
        // Folders and missing files yield "" without opening anything.
        if (file == null || !file.isFile()) {
            return "";
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // Masking keeps negative bytes positive: byte -1 becomes 255 and prints "ff", so
                // the result is always 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Copies the stream into the file (replacing it) and closes the stream.
     */
    public static void copyFile(InputStream in, String destPath) throws IOException {
        File dest = FileUtil.getFile(destPath);
        // The stream is closed even on this early failure, keeping the promise that this method
        // always closes it.
        if (in == null || dest == null || !FileUtil.createFile(dest)) {
            if (in != null) {
                in.close();
            }
            throw new IOException("cannot copy to " + destPath);
        }
        // Declaring the caller's stream in the try-with-resources closes it together with the
        // output, on success or error.
        try (InputStream input = in; OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = input.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
        }
    }

    public static void copyFile(String srcPath, String destPath) throws IOException {
        File src = FileUtil.getFile(srcPath);
        if (src == null || !src.isFile()) {
            throw new IOException("no file " + srcPath);
        }
        // The opened stream is handed over, so copyFile is responsible for closing it.
        copyFile(new FileInputStream(src), destPath);
    }

    /**
     * Copies into destPath + ".tmp" first and renames it when complete, so destPath never holds a
     * partial copy.
     */
    public static void copyFileWithRename(String srcPath, String destPath) throws IOException {
        String tmpPath = destPath + ".tmp";
        // Copying "a.bin" stages into "a.bin.tmp" in the same folder, so the rename stays within
        // one file system.
        copyFile(srcPath, tmpPath);
        File tmp = FileUtil.getFile(tmpPath);
        File dest = FileUtil.getFile(destPath);
        // The old destination is removed first because File.renameTo is not guaranteed to replace
        // an existing file.
        FileUtil.safeDeleteFile(dest);
        if (tmp == null || dest == null || !tmp.renameTo(dest)) {
            // A failed rename removes the staged copy so no ".tmp" file is left behind.
            FileUtil.safeDeleteFile(tmp);
            throw new IOException("rename failed " + destPath);
        }
    }

    public static boolean safeCopyFile(String srcPath, String destPath) {
        File src = FileUtil.getFile(srcPath);
        // Checked up front so a missing source returns false quietly instead of printing an
        // exception.
        if (src == null || !src.isFile()) {
            return false;
        }
        try {
            copyFile(srcPath, destPath);
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            // Removes whatever part of the destination was written before the failure.
            FileUtil.safeDeleteFile(destPath);
        }
        return false;
    }

    /**
     * Buffers everything in memory, so the whole file must fit in the heap.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }
}

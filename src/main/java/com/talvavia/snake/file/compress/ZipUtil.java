/*
 * Unzips into a timestamped temp folder beside dest, trying the Apache processor first and then
 * the java.util.zip one, and swaps the temp folder in as dest only on success. The old dest is
 * deleted before the swap, and again on any failure, so a failed run leaves no dest rather than
 * the old content.
 */
package com.talvavia.snake.file.compress;

import com.talvavia.snake.lib.util.file.FileUtil;

import java.io.File;

/**
 * 解压工具
 * 返回 true 表示文件解压成功,否则解压失败 (<b>该类只解压,不压缩</b>)
 */
public final class ZipUtil {

    /**
     * Returns false when the source does not exist or File.renameTo fails; a thrown error is
     * printed and also gives false.
     */
    public static boolean rename(String from, String dest) {
        boolean isRenameSucceed;
        try {
            File _fromFile = new File(from);
            if (!_fromFile.exists()) {
                return false;
            }

            isRenameSucceed = _fromFile.renameTo(new File(dest));

        } catch (Throwable throwable) {
            isRenameSucceed = false;
            throwable.printStackTrace();
        }

        return isRenameSucceed;
    }

    public static boolean unZipFolder(String zipFile, String dest) {
        // A null dest fails at once, before any temp name is built.
        if (dest == null) {
            return false;
        }

        // Example: dest "/x/res" at time 123 uses "/x/res_tmp_123".
        String tmpDestPath = dest + "_tmp_" + System.currentTimeMillis();
        boolean isSuccess = false;

        try {
            isSuccess = ZipApacheProcessor.unZipFolder(zipFile, tmpDestPath);
            if (!isSuccess) {
                // Partial output from the first attempt is removed so the fallback writes into an
                // empty folder.
                FileUtil.safeDeleteFileOrDirectory(tmpDestPath);
                isSuccess = ZipNativeProcessor.unZipFolder(zipFile, tmpDestPath);
            }

            // 无论解压是否成功，先删除旧的目标目录

            FileUtil.safeDeleteFileOrDirectory(dest);

            if (isSuccess) {
                // The rename is the last step, so dest appears only after extraction is complete.
                // A failed rename turns the result false.
                isSuccess = rename(tmpDestPath, dest);
            }

        } catch (Throwable ex) {
            ex.printStackTrace();
        } finally {
            // 解压失败
            if (!isSuccess) {
                // Runs on any failure, including a thrown error, and leaves neither the temp
                // folder nor dest.
                FileUtil.safeDeleteFileOrDirectory(dest);
                FileUtil.safeDeleteFileOrDirectory(tmpDestPath);
            }
        }

        return isSuccess;
    }
}

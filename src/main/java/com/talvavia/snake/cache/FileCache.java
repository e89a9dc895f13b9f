/*
 * Stores and reads text files in a file-cache folder under the app cache directory; saving creates
 * the file first when it is missing, then writes the content.
 */
package com.talvavia.snake.cache;

import com.talvavia.snake.file.io.OkioUtils;
import com.talvavia.snake.lib.util.UtilConfig;
import com.talvavia.snake.lib.util.file.FileUtil;

public final class FileCache {
    /**
     * Built when the class loads, so UtilConfig must already have its application set before first
     * use.
     */
    private static final String DictionaryPath = UtilConfig.getApplication().getCacheDir().getAbsolutePath() + "/file-cache/";

    public static void saveCache(String fileName, String content) {
        String path = DictionaryPath + fileName;
        if (!OkioUtils.exists(path)) {
            FileUtil.safeCreateFile(path);
        }
        OkioUtils.writeSD(path, content);
    }

    public static String getCache(String fileName) {
        return OkioUtils.readSDString(DictionaryPath + fileName);
    }
}

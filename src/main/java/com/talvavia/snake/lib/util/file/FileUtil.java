package com.talvavia.snake.lib.util.file;

import android.text.TextUtils;

import com.talvavia.snake.lib.util.UtilConfig;

import java.io.File;

/**
 * File and folder helpers that never throw. A path that does not start with "/" is relative to
 * the app's user folder "user0" in its private files folder, where OkioUtils.readUserFile reads
 * (e.g. "config_v5.a" or "user1/fans_info.a").
 */
public final class FileUtil {

    public interface IFileVisitor {
        void onVisit(File file);
    }

    private FileUtil() {
    }

    /**
     * Resolves a path as described above; null for an empty path.
     */
    public static File getFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        if (path.startsWith("/")) {
            return new File(path);
        }
        return new File(UtilConfig.getApplication().getFilesDir(), "user0/" + path);
    }

    public static boolean fileExists(String path) {
        return fileExists(getFile(path));
    }

    public static boolean fileExists(File file) {
        return file != null && file.exists();
    }

    public static boolean fileExistsAndNotEmpty(String path) {
        return fileExistsAndNotEmpty(getFile(path));
    }

    public static boolean fileExistsAndNotEmpty(File file) {
        return file != null && file.isFile() && file.length() > 0;
    }

    /**
     * A usable cached file: an existing, readable, non-empty regular file.
     */
    public static boolean isLegalFile(String path) {
        return isLegalFile(getFile(path));
    }

    public static boolean isLegalFile(File file) {
        return file != null && file.isFile() && file.canRead() && file.length() > 0;
    }

    public static boolean safeDeleteFile(String path) {
        return safeDeleteFile(getFile(path));
    }

    /**
     * Deletes a file (not a folder). True when nothing is left at the path.
     */
    public static boolean safeDeleteFile(File file) {
        try {
            if (file == null || !file.exists()) {
                return true;
            }
            if (file.isFile()) {
                return file.delete();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean deleteFile(String path) {
        return safeDeleteFile(path);
    }

    public static boolean deleteFile(File file) {
        return safeDeleteFile(file);
    }

    public static boolean safeDeleteFileOrDirectory(String path) {
        return safeDeleteFileOrDirectory(getFile(path));
    }

    /**
     * Deletes a file, or a folder with everything in it. True when nothing is left at the path.
     */
    public static boolean safeDeleteFileOrDirectory(File file) {
        try {
            if (file == null || !file.exists()) {
                return true;
            }
            boolean ok = true;
            if (file.isDirectory()) {
                File[] children = file.listFiles();
                if (children != null) {
                    for (File child : children) {
                        ok &= safeDeleteFileOrDirectory(child);
                    }
                }
            }
            return file.delete() && ok;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean createFile(String path) {
        return createFile(getFile(path));
    }

    /**
     * Creates the file and its missing parent folders; true when the file exists afterwards.
     */
    public static boolean createFile(File file) {
        if (file == null) {
            return false;
        }
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
            return file.isFile();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * A path that ends in a separator names a folder (as ChatDataMigrateHelper's export folder), which is made
     * instead of a file.
     */
    public static boolean safeCreateFile(String path) {
        return path != null && path.endsWith(File.separator) ? ensureDir(path) : createFile(path);
    }

    public static boolean safeCreateFile(File file) {
        return createFile(file);
    }

    public static boolean ensureDir(String path) {
        return ensureDir(getFile(path));
    }

    /**
     * Makes the folder and its parents if missing; true when it exists afterwards.
     */
    public static boolean ensureDir(File dir) {
        if (dir == null) {
            return false;
        }
        try {
            if (!dir.exists()) {
                dir.mkdirs();
            }
            return dir.isDirectory();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean mkdir(String path) {
        return ensureDir(path);
    }

    public static boolean safeMkdir(String path) {
        return ensureDir(path);
    }

    public static boolean safeMkdir(File dir) {
        return ensureDir(dir);
    }

    public static boolean makeDirs(String path) {
        return ensureDir(path);
    }

    public static boolean makeDirs(File dir) {
        return ensureDir(dir);
    }

    public static void listFilesInFolder(String folder, IFileVisitor visitor) {
        listFilesInFolder(getFile(folder), visitor);
    }

    /**
     * Visits each regular file directly in the folder (not in its sub-folders).
     */
    public static void listFilesInFolder(File folder, IFileVisitor visitor) {
        if (folder == null || visitor == null || !folder.isDirectory()) {
            return;
        }
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile()) {
                visitor.onVisit(file);
            }
        }
    }
}

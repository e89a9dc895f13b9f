/*
 * Static helpers for file paths: deleting, extracting a suffix, testing existence, and validating
 * a target path. isValidFilePath chains length, canonical form, suffix, parent-directory and
 * base-name character checks.
 */
package com.huawei.game.replay.common.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

/**
 * FileUtils的基础软件能力
 */
public class FileUtils {
    public static final String TAG = "FileUtils";

    /**
     * 删除指定文件
     *
     * @param filePath 文件路径，包含文件后缀
     */
    public static void deleteFile(String filePath) {
        try {
            File file = new File(filePath);
            if (file.exists()) {
                // The boolean result of delete is ignored; any exception, such as a
                // NullPointerException for a null path, is only logged.
                file.delete();
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "delete file failed. filePath:" + filePath);
        }
    }

    /**
     * 获取文件的后缀名
     *
     * @param fileName 文件名
     * @return 文件后缀名
     */
    public static String getFileSuffix(String fileName) {
        if (fileName == null || fileName.length() == 0) {
            return "";
        }
        int index = fileName.lastIndexOf('.');
        if (index >= 0) {
            // The suffix keeps its dot and uses the last one: "a.tar.gz" gives ".gz"; a name with
            // no dot gives "".
            return fileName.substring(index);
        } else {
            return "";
        }
    }

    /**
     * 检查该路径是否存在
     *
     * @param path 路径
     * @return true，存在，false，不存在
     */
    public static boolean isPathExist(String path) {
        File file;
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        file = new File(path);
        return file.exists();
    }

    /**
     * 判断是否包含合法字符
     *
     * @param str 入参
     * @return 是否包含合法字符，true，是，false，否
     */
    public static boolean isValid(String str) {
        if (str == null || str.length() == 0) {
            return false;
        }
        boolean isAllValidChar = true;
        char[] strCharArray = str.toCharArray();
        for (char item : strCharArray) {
            // Once a character fails, && skips further checks and the result stays false:
            // "clip_01-a" passes, "clip 01" fails on the space.
            isAllValidChar = isAllValidChar && isContainValidChar(item);
        }
        return isAllValidChar;
    }

    /**
     * 判断文件路径是否合法
     *
     * @param filePath 文件绝对路径
     * @param target 文件后缀名
     * @param maxLength 允许的最大路径长度
     * @return true --合法，false -- 不合法
     */
    public static boolean isValidFilePath(String filePath, String target, int maxLength) {
        if (filePath == null || filePath.length() == 0) {
            return false;
        }
        if (filePath.length() > maxLength) {
            return false;
        }
        File file = new File(filePath);
        String path = "";
        try {
            path = file.getCanonicalPath();
        } catch (IOException e) {
            return false;
        }
        String fileSuffix = getFileSuffix(path);
        // target must include the dot, e.g. ".mp4", because getFileSuffix returns it with the dot.
        if (!target.equals(fileSuffix)) {
            return false;
        }
        // True only when the parent directory exists and the base name before the last dot is
        // nonempty and all letters, digits, '-' or '_': "/sdcard/clip_01.mp4" passes if /sdcard
        // exists, while a bare ".mp4" fails on its empty base name.
        return !(new File(path).getParentFile().exists() == false ||
            isValid(new File(path).getName().substring(0, (new File(path).getName().lastIndexOf(".")))) == false);
    }

    /**
     * 将路径规范化为以分隔符结尾的形式。
     *
     * @param path 路径信息
     * @return 规范化后的结果
     */
    public static String normalizePath(String path) {
        if (path == null) {
            return null;
        }
        // Appends the separator only when absent: "/a/b" becomes "/a/b/", and "/a/b/" is
        // unchanged.
        return path.endsWith(File.separator) ? path : path + File.separator;
    }

    /**
     * Character.isLetter and isDigit accept Unicode letters and digits, not only ASCII.
     */
    public static boolean isContainValidChar(Character character) {
        return (Character.isDigit(character) || Character.isLetter(character) || (character.charValue() == '-') ||
            (character.charValue() == '_'));
    }
}

/*
 * Downloader file helpers that report failure through their return value: deleting, creating a
 * file along with its parent directories, and converting between File and Uri. fileToUri needs
 * InnerUtils.getApp() to return the application.
 */
package com.talvavia.download.core.utils;

import android.app.Application;
import android.content.ContentResolver;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;

/**
 * File helpers of the downloader. fileToUri hands out content URIs of UtilsFileProvider
 * (authority: package name + UtilsFileProvider.AUTHORITIES).
 */
public final class InnerFileUtils {

    /**
     * True when the file is gone afterwards (also when it never existed).
     */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        return file.delete();
    }

    public static boolean createFileIfNotExists(File file) {
        if (file == null) {
            return false;
        }
        if (file.exists()) {
            // An existing directory at this path counts as failure, not success.
            return file.isFile();
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try {
            // createNewFile returns false when the file appeared in the meantime; the exists check
            // still counts that as success.
            return file.createNewFile() || file.exists();
        } catch (IOException e) {
            return false;
        }
    }

    public static File uriToFile(Uri uri) {
        if (uri == null) {
            return null;
        }
        // A null scheme is read as a plain path, e.g. "/sdcard/a.apk"; content and other schemes
        // yield null.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
            String path = uri.getPath();
            return path == null ? null : new File(path);
        }
        return null;
    }

    public static Uri fileToUri(File file) {
        if (file == null) {
            return null;
        }
        Application app = InnerUtils.getApp();
        if (app == null) {
            return null;
        }
        try {
            // getUriForFile throws when the file lies outside the provider's configured roots;
            // that case becomes null.
            return FileProvider.getUriForFile(app, app.getPackageName() + UtilsFileProvider.AUTHORITIES, file);
        } catch (Exception e) {
            return null;
        }
    }
}

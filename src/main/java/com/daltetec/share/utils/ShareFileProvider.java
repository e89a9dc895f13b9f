/*
 * Builds file paths under a "snake" subdirectory of the internal or external cache and turns files
 * into content URIs through FileProvider. The authority is the package name plus ".shareprovider",
 * and getUriForFile succeeds only if this matches the provider declared in the manifest.
 */
package com.daltetec.share.utils;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import java.io.File;

public class ShareFileProvider extends FileProvider {

   private static final String ProviderSuffix=".shareprovider";

    /**
     * Creates the directory if it is missing but not the file itself; the returned File only names
     * where the caller should write.
     */
    public static File getExtShareDirPath(Context context, String fileName) {
        File file = new File(context.getExternalCacheDir(), "snake");
        if (!file.exists()) {
            file.mkdirs();
        }
        return new File(file, fileName);
    }

    /**
     * FileProvider throws IllegalArgumentException when the path lies outside the roots configured
     * for this authority.
     */
    public static Uri getFileUriForFile(Context context, String filePath) {
        String authority=context.getApplicationContext().getPackageName() + ProviderSuffix;
        return FileProvider.getUriForFile(context, authority, new File(filePath));
    }


    public static File getShareDirPath(Context context, String fileName) {
        File file = new File(context.getCacheDir(), "snake");
        if (!file.exists()) {
            file.mkdirs();
        }
        return new File(file, fileName);
    }

    public static Uri getFileUriForFile(Context context, File file) {
        String authority=context.getApplicationContext().getPackageName() + ProviderSuffix;
        return FileProvider.getUriForFile(context, authority, file);
    }

    public static String  getAppAuthorities(@NonNull Activity target){
        return target.getPackageName() + ProviderSuffix ;
    }

}

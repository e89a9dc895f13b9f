package com.talvavia.snake.hook;

import android.content.Context;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

import dalvik.system.DexFile;

/**
 * Lists the classes packed in the app's own dex files.
 */
public final class ClassUtils {

    private ClassUtils() {
    }

    /**
     * Names of the classes directly or indirectly under packageName; empty when the APK cannot be
     * read (e.g. not running from a dex).
     */
    @SuppressWarnings("deprecation")
    public static Set<String> getFileNameByPackageName(Context context, String packageName) {
        Set<String> classNames = new HashSet<>();
        DexFile dexFile = null;
        try {
            dexFile = new DexFile(context.getPackageCodePath());
            Enumeration<String> entries = dexFile.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement();
                if (name.startsWith(packageName + ".")) {
                    classNames.add(name);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (dexFile != null) {
                try {
                    dexFile.close();
                } catch (Throwable ignore) {
                }
            }
        }
        return classNames;
    }
}

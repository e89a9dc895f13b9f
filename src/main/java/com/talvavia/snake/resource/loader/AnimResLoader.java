/*
 * Copies the bundled lottie, svga and vap asset folders into a local folder, then looks up
 * animation files there by name. The lookups only check that local folder, so they find nothing
 * until copyAssetsToSD has run. They return null for an empty name or a missing file.
 */
package com.talvavia.snake.resource.loader;

import android.text.TextUtils;

import com.talvavia.snake.FileContracts;
import com.talvavia.snake.file.io.AssetIO;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.rxjava.RxSchedulers;

import io.reactivex.rxjava3.core.Observable;

import java.io.File;

public class AnimResLoader {
    /**
     * Each asset folder name is passed to the copy call as is, in this order.
     */
    public static final String[] copyFolders = {
            "lottie",
            "svga",
            "vap",
    };

    /**
     * Nothing is copied until subscription, and the copy then runs on the middle IO scheduler. It
     * emits true once after all folders are handled, whatever the individual copy calls return.
     */
    public static Observable<Boolean> copyAssetsToSD() {
        return Observable.<Boolean>create(emitter -> {
            for (String folder : copyFolders) {
                AssetIO.copyAssetFoldToSD(folder, FileContracts.ASSETS_LOCAL_FOLDER);
            }
            LogUtils.e("Copy", "CopyAnim", " thread id = ", Thread.currentThread());
            emitter.onNext(true);
            emitter.onComplete();
        }).subscribeOn(RxSchedulers.MiddleIOScheduler);
    }

    /**
     * The name is appended straight to the local folder with no separator added, so it may include
     * a subfolder.
     */
    public static File getAnimAssetFile(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        String path = FileContracts.ASSETS_LOCAL_FOLDER + name;
        File file = new File(path);
        if (file.exists()) {
            return file;
        }
        return null;
    }

    public static File getJsonFile(String name) {
        // Only names ending in .json pass. For example "a.json" is looked up, while "a.svga"
        // returns null without touching the disk.
        if (TextUtils.isEmpty(name) || !name.endsWith(".json")) {
            return null;
        }
        String path = FileContracts.ASSETS_LOCAL_FOLDER + name;
        File file = new File(path);
        if (file.exists()) {
            return file;
        }
        return null;
    }

}

/*
 * Copies the bundled skin assets to disk once and stores a version number in preferences so later
 * runs skip the copy.
 */
package com.talvavia.snake.resource.loader;

import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.rxjava.RxSchedulers;
import com.talvavia.snake.storage.PrefUtil;

import io.reactivex.rxjava3.core.Observable;

/**
 * 迁移asset工具
 **/
public class MigrateAssetUtil {
    /**
     * Changing this makes hasMigrated false again, so the next migrate call repeats the copy and
     * GameResLoader consults assets until it finishes.
     */
    final static int CURRENT_V = 1;

    public static Observable<Boolean> migrateSkinAsset() {
        return Observable.<Boolean>create(emitter -> {
            // The version is stored as soon as copyAssetToSD returns, and that call gives no
            // result to check. The observable emits true whether or not a copy happened.
            if (!hasMigrated()) {
                GameResLoader.copyAssetToSD();
                PrefUtil.getInstance().setInt("RECORD_SKIN_ASSET_MIGRATE_V", CURRENT_V);
            }
            LogUtils.e("Copy", "CopySkin", " thread id = ", Thread.currentThread());
            emitter.onNext(true);
            emitter.onComplete();
        }).subscribeOn(RxSchedulers.MiddleIOScheduler);
    }


    public static boolean hasMigrated() {
        return PrefUtil.getInstance().getInt("RECORD_SKIN_ASSET_MIGRATE_V", 0) == CURRENT_V;
    }

}

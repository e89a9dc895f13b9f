/*
 * Static cache that maps drawable resource ids to decoded bitmaps, held through soft references so
 * they can be reclaimed under memory pressure. loadDefault checks the cache first. Only when
 * isCacheOnly is false does it decode from resources, and it stores each successful decode.
 * clearCache empties the whole map and is registered as a callback with SkGCSystem when the class
 * initializes.
 */
package com.talvavia.snake.ui.widget.numText;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;

import com.talvavia.snake.lib.util.UtilConfig;
import com.talvavia.snake.system.gc.SkGCSystem;

import java.lang.ref.SoftReference;

public class NumberBmpCache {

    private static SparseArray<SoftReference<Bitmap>> cache = new SparseArray<>();

    static {
        SkGCSystem.register(NumberBmpCache::clearCache);
    }

    // 加载默认的资源
    public static Bitmap loadDefault(int resId, boolean isCacheOnly) {
        Bitmap bmp = loadFromCache(resId);
        if (bmp == null && !isCacheOnly) {
            bmp = loadFromRes(resId);
            if (bmp != null) {
                cache.put(resId, new SoftReference<>(bmp));
            }
        }
        return bmp;
    }

    /**
     * 从cache中加载
     */
    private static Bitmap loadFromCache(int resId) {
        Bitmap bitmap = null;
        // An entry whose bitmap has already been collected still yields null here, which
        // loadDefault treats as a miss and decodes again.
        if (cache.get(resId) != null) {
            bitmap = cache.get(resId).get();
        }
        return bitmap;
    }

    /**
     * 从资源文件中加载图片
     */
    private static Bitmap loadFromRes(int resId) {
        Bitmap bmp = null;
        try {
            bmp = BitmapFactory.decodeResource(UtilConfig.getApplication().getResources(), resId);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return bmp;
    }

    public static void clearCache() {
        cache.clear();
    }
}

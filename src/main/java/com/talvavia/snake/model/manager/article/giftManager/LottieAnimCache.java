package com.talvavia.snake.model.manager.article.giftManager;

import com.airbnb.lottie.LottieComposition;

import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads Lottie compositions from local files and keeps weak references keyed by path, so a
 * composition is reused only while something else still holds it.
 */
public class LottieAnimCache {

    private static final Map<String, WeakReference<LottieComposition>> weakRefCache = new HashMap<>();

    public static LottieComposition loadLottieAnim(String path) {

        LottieComposition composition = null;

        // A cleared reference falls through to a reload from the file, which replaces the stale
        // entry.
        if (weakRefCache.containsKey(path)) {
            WeakReference<LottieComposition> animWeakReference = weakRefCache.get(path);
            composition = animWeakReference.get();
            if (composition != null) {
                return composition;
            }
        }
        try {
            InputStream inputStream = new FileInputStream(path);
            composition = LottieComposition.Factory.fromInputStreamSync(inputStream);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A failed load prints a stack trace and returns null without caching anything.
        if (composition != null) {
            weakRefCache.put(path, new WeakReference<>(composition));
        }

        return composition;
    }
}

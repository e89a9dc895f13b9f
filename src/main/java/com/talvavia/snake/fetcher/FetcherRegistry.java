/*
 * Process-wide map from a class to the IFetcher that supplies its instance. A fetcher is
 * registered once; getObj then asks it for the object and release asks it to drop the object. The
 * fetcher stays registered either way.
 */
package com.talvavia.snake.fetcher;

import android.util.ArrayMap;

import com.talvavia.snake.fetcher.internal.IFetcher;

import java.util.Map;
import java.util.Objects;

public final class FetcherRegistry {

    private static final Map<Class<?>, IFetcher<?>> sSingletonFetcher = new ArrayMap<>();

    @SuppressWarnings("unchecked")
    public static <T> T getObj(Class<T> tClass) {
        IFetcher<T> fetcher = (IFetcher<T>) sSingletonFetcher.get(tClass);
        // For a class with no registered fetcher, this throws a NullPointerException carrying the
        // registration hint instead of returning null.
        Objects.requireNonNull(fetcher, "please register fetcher first");
        return fetcher.getFetcher();
    }

    public static <T> void registerFetcher(Class<T> tClass, IFetcher<T> fetcher) {
        // The first registration wins; later fetchers for the same class are ignored without
        // notice.
        if (sSingletonFetcher.containsKey(tClass)) {
            return;
        }
        sSingletonFetcher.put(tClass, fetcher);
    }

    public static <T> void release(Class<T> tClass) {
        // Clears only the fetcher's own state. An unregistered class is a no-op.
        IFetcher<T> fetcher = (IFetcher<T>) sSingletonFetcher.get(tClass);
        if (fetcher != null) {
            fetcher.release();
        }
    }
}

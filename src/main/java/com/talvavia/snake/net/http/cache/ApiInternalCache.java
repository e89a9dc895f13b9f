/*
 * Storage used by the interceptor: get returns a stored response or null, put and update return a
 * CacheRequest whose body receives streamed network bytes, and remove drops a key.
 */
package com.talvavia.snake.net.http.cache;

import androidx.annotation.Nullable;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.cache.CacheRequest;

public interface ApiInternalCache {

    @Nullable Response get(String key, Request request) throws IOException;

    @Nullable CacheRequest put(String key, Response response) throws IOException;

    void remove(String key) throws IOException;

    @Nullable CacheRequest update(Response cached, Response network);
}

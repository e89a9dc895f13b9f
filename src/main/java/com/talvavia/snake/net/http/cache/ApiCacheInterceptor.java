/*
 * Runs a per-url, time-based response cache inside the OkHttp chain. For each request it checks a
 * caller opt-out tag and the global switch, looks up the url path in the provider's map, and
 * builds a storage key from the full url, selected form fields and a user prefix. Fresh stored
 * responses are returned without a network call. Misses and expired entries go to the network, and
 * the response body is wrapped so the bytes the caller reads are copied into storage as they
 * stream.
 */
package com.talvavia.snake.net.http.cache;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.talvavia.snake.model.ApiCacheConfig;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.cache.CacheRequest;
import okhttp3.internal.http.RealResponseBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.ByteString;
import okio.Okio;
import okio.Sink;
import okio.Source;
import okio.Timeout;

import okhttp3.internal.Util;

/**
 * 按配置对接口响应做本地缓存, 未过期时直接返回缓存, 过期后走网络并更新缓存
 */
public final class ApiCacheInterceptor implements Interceptor {

    private final ApiInternalCache mInternalCache;
    private final ConfigProvider mConfigProvider;

    private ApiCacheInterceptor(Builder builder) {
        mInternalCache = builder.mInternalCache;
        mConfigProvider = builder.mConfigProvider;
    }

    @Override
    public @NonNull
    Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        // Each request leaving this interceptor carries a response strategy tag: DEFAULT here,
        // replaced by WITH_CACHE only on the two network paths whose responses get stored.
        request = request.newBuilder()
                .tag(ApiRespCacheStrategy.class, ApiRespCacheStrategy.DEFAULT)
                .build();

        // Callers opt out with a tag keyed by ApiReqCacheStrategy.class; a missing tag (null) is
        // handled like WITH_CACHE.
        ApiReqCacheStrategy apiCacheStrategy = request.tag(ApiReqCacheStrategy.class);
        if (apiCacheStrategy == ApiReqCacheStrategy.NO_CACHE) {
            return chain.proceed(request);
        }

        // The provider is consulted only when an internal cache exists, so a config provider must
        // be set whenever a cache is.
        if (mInternalCache == null || !mConfigProvider.isEnable()) {
            return chain.proceed(request);
        }

        String url = request.url().encodedPath();
        Map<String, ApiCacheConfig.ApiCache> apiCacheMap = mConfigProvider.getApiCaches();
        if (apiCacheMap == null) {
            return chain.proceed(request);
        }

        String keyPrefix = mConfigProvider.getKeyPrefix();
        ApiCacheConfig.ApiCache apiCache = apiCacheMap.get(url);
        // 配置存在且已启用
        if (apiCache != null && apiCache.isEnable()) {
            String key = generateKey(request, keyPrefix, apiCache.cacheKeys);
            // 读取本地缓存
            Response response = mInternalCache.get(key, request);
            // A stored response is fresh while now <= receivedResponseAtMillis + maxAge * 1000;
            // with maxAge 60 and a receive time of 1,000,000 ms it is served until 1,060,000 ms,
            // and 1000L keeps the product in long arithmetic.
            if (response == null) {
                // 走网络
                response = chain.proceed(request.newBuilder()
                        .tag(ApiRespCacheStrategy.class, ApiRespCacheStrategy.WITH_CACHE)
                        .build());

                // If put returns null, cacheWritingResponse hands back the network response
                // unwrapped.
                CacheRequest cacheRequest = mInternalCache.put(key, response);
                // 回应的缓存
                return cacheWritingResponse(cacheRequest, response);

            } else {
                // 缓存存在, 判断是否过期
                boolean isExpired = System.currentTimeMillis() > response.receivedResponseAtMillis() + apiCache.maxAge * 1000L;
                // 缓存过期, 走网络
                if (isExpired) {
                    // 走网络
                    Response networkResponse = chain.proceed(request.newBuilder()
                            .tag(ApiRespCacheStrategy.class, ApiRespCacheStrategy.WITH_CACHE)
                            .build());

                    // update receives both the stored and the network response; as with put, a
                    // null CacheRequest leaves the network response unwrapped.
                    CacheRequest cacheRequest = mInternalCache.update(response, networkResponse);
                    // 回应的缓存
                    return cacheWritingResponse(cacheRequest, networkResponse);
                } else {
                    // 缓存不过期
                    // 使用缓存
                    return response;
                }
            }
        } else {
            // A present but disabled entry removes only the key for this exact request and prefix,
            // then the request goes out with the DEFAULT tag.
            if (apiCache != null) {
                String cacheKey = generateKey(request, keyPrefix, apiCache.cacheKeys);
                // 如果配置未启用, 则移除对应缓存
                mInternalCache.remove(cacheKey);
            }
        }
        return chain.proceed(request);
    }

    private Response cacheWritingResponse(final CacheRequest cacheRequest, Response response)
            throws IOException {
        // Any missing piece (no cache request, no cache sink, no body) returns the response
        // unchanged, so nothing is written.
        if (cacheRequest == null) {
            return response;
        }
        Sink cacheBodyUnbuffered = cacheRequest.body();
        if (cacheBodyUnbuffered == null) {
            return response;
        }
        if (response.body() == null) {
            return response;
        }

        final BufferedSource source = response.body().source();
        final BufferedSink cacheBody = Okio.buffer(cacheBodyUnbuffered);
        Source cacheWritingSource = new Source() {
            // Keeps abort and close of the cache write to a single call across read errors, end of
            // stream and close.
            boolean cacheRequestClosed;

            @Override
            public long read(@NonNull Buffer sink, long byteCount) throws IOException {
                long bytesRead;
                try {
                    // A read failure aborts the cache write before rethrowing, so the incomplete
                    // body is abandoned.
                    bytesRead = source.read(sink, byteCount);
                } catch (IOException e) {
                    if (!cacheRequestClosed) {
                        cacheRequestClosed = true;
                        cacheRequest.abort(); // Failed to write a complete cache response.
                    }
                    throw e;
                }

                if (bytesRead == -1) {
                    if (!cacheRequestClosed) {
                        cacheRequestClosed = true;
                        // The entry is committed only here, which happens only when the body is
                        // read to the end.
                        cacheBody.close(); // The cache response is complete!
                    }
                    return -1;
                }

                // source.read appended bytesRead bytes at the end of sink, so the copy starts at
                // size - bytesRead; with 100 bytes already held and 50 read, size is 150 and
                // offsets 100 to 149 are copied.
                sink.copyTo(cacheBody.buffer(), sink.size() - bytesRead, bytesRead);
                cacheBody.emitCompleteSegments();
                return bytesRead;
            }

            @Override
            public void close() throws IOException {
                // Closing early first tries to read and discard the rest within 100 ms, which runs
                // it through read and can still commit the entry; if that fails the write is
                // aborted, and source.close runs either way.
                if (!cacheRequestClosed && !Util.discard(this, 100, TimeUnit.MILLISECONDS)) {
                    cacheRequestClosed = true;
                    cacheRequest.abort();
                }
                source.close();
            }

            @Override
            public @NonNull
            Timeout timeout() {
                return source.timeout();
            }
        };

        String contentType = response.header("Content-Type");
        long contentLength = response.body().contentLength();
        return response.newBuilder()
                .body(new RealResponseBody(contentType, contentLength, Okio.buffer(cacheWritingSource)))
                .build();
    }

    private String generateKey(@NonNull Request request, String keyPrefix, List<String> requiredCacheKeys) {
        String key = request.url().toString();
        StringBuilder keyBuilder = new StringBuilder();
        RequestBody requestBody = request.body();
        // Only form bodies add fields; other bodies and requests without a body key on the full
        // url and prefix alone.
        if (requestBody instanceof FormBody) {
            if (requiredCacheKeys != null && !requiredCacheKeys.isEmpty()) {
                FormBody formBody = (FormBody) requestBody;
                int formCount = formBody.size();
                int formsAdded = 0;
                // Listed fields are appended in body order, each occurrence of a repeated name
                // included; body a=1, b=2, c=3 with keys [a, c] gives a=1&c=3.
                for (int i=0; i<formCount; ++i) {
                    String name = formBody.name(i);
                    if (requiredCacheKeys.contains(name)) {
                        String value = formBody.value(i);
                        if (formsAdded > 0) {
                            keyBuilder.append("&");
                        }
                        keyBuilder.append(name);
                        keyBuilder.append("=");
                        keyBuilder.append(value);
                        ++formsAdded;
                    }
                }
            }
        }

        String keys = keyBuilder.toString();
        if (!TextUtils.isEmpty(keys)) {
            key = key + "?" + keys;
        }
        if (!TextUtils.isEmpty(keyPrefix)) {
            key = keyPrefix + key;
        }
        // MD5 turns any key into a fixed 32-character hex string.
        return ByteString.encodeUtf8(key).md5().hex();
    }

    /**
     * Consulted on each request in order: isEnable, then getApiCaches keyed by encoded path, then
     * getKeyPrefix, where null or empty means no prefix.
     */
    public interface ConfigProvider {
        Map<String, ApiCacheConfig.ApiCache> getApiCaches();
        boolean isEnable();
        String getKeyPrefix();
    }

    public static class Builder {
        private ApiInternalCache mInternalCache;
        private ConfigProvider mConfigProvider;

        public Builder setInternalCache(ApiInternalCache internalCache) {
            this.mInternalCache = internalCache;
            return this;
        }

        public Builder setConfigProvider(ConfigProvider configProvider) {
            this.mConfigProvider = configProvider;
            return this;
        }

        /**
         * No field is checked, and a null internal cache makes every request bypass caching.
         */
        public ApiCacheInterceptor build() {
            return new ApiCacheInterceptor(this);
        }
    }
}

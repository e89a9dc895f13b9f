/*
 * Per-request choice a caller attaches as a tag keyed by this enum class; NO_CACHE makes the
 * interceptor skip caching entirely.
 */
package com.talvavia.snake.net.http.cache;

public enum ApiReqCacheStrategy {
    WITH_CACHE("with_cache"),
    NO_CACHE("no_cache");

    public static final String API_CACHE_KEY = "api_req_cache_key";
    private final String value;
    ApiReqCacheStrategy(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }

}

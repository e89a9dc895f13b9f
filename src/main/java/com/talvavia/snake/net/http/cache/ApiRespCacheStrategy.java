/*
 * Each request gets DEFAULT first; only network requests whose responses get stored get
 * WITH_CACHE.
 */
package com.talvavia.snake.net.http.cache;

/**
 * 由ApiCacheInterceptor通过tag标记在请求上, 表示该请求的响应是否写入api缓存
 */
public enum ApiRespCacheStrategy {
    WITH_CACHE,
    DEFAULT
}

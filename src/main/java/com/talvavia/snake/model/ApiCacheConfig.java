/*
 * Gson-mapped settings for caching API responses: a global switch and a list of per-URL entries,
 * each with its own switch, a max_age and the cache_keys it lists. Both switches are ints that
 * read as on only when equal to 1.
 */
package com.talvavia.snake.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ApiCacheConfig {

    @SerializedName("enable")
    public int enable = 0;
    @SerializedName("api_caches")
    public List<ApiCache> apiCaches = new ArrayList<>();

    public boolean isEnable() {
        return enable == 1;
    }

    public static class ApiCache {
        @SerializedName("url")
        public String url;
        @SerializedName("enable")
        public int enable = 0;
        @SerializedName("max_age")
        public int maxAge;
        @SerializedName("cache_keys")
        public List<String> cacheKeys = new ArrayList<>();

        public boolean isEnable() {
            return enable == 1;
        }
    }
}

/*
 * Gson-mapped client_config section: parse returns null when the data object, the Gson instance or
 * the client_config key is missing, and otherwise lets Gson fill both fields.
 */
package com.talvavia.snake.app.config;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.ApiCacheConfig;

public class ClientConfig {

    @SerializedName("api_cache_config")
    public ApiCacheConfig apiCacheConfig;

    /**
     * Starts as an empty instance, which stays in place when the JSON omits this key.
     */
    @SerializedName("huawei_highlight")
    public HighlightConfig highlightConfig = new HighlightConfig();

    @Nullable
    public static ClientConfig parse(JsonObject obj, Gson gson){
        if(obj != null && gson != null && obj.has("client_config")){
            return gson.fromJson(obj.get("client_config"), ClientConfig.class);
        }
        return null;
    }


}

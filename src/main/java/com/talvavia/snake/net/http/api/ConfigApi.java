/*
 * Sends two configuration requests through SkHttpClient.post. The first gathers location and
 * device fields to ask for the beta state. The second asks for usable host addresses and sends no
 * parameter map. Each request hands its reply to a handler that wraps the caller's callback.
 */
package com.talvavia.snake.net.http.api;

import android.os.Build;
import android.text.TextUtils;

import com.talvavia.snake.app.UrlConfig;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.net.http.SkHttpClient;
import com.talvavia.snake.net.http.cache.ApiReqCacheStrategy;
import com.talvavia.snake.net.http.handler.GetMsAddressHandler;
import com.talvavia.snake.net.http.handler.config.BetaStateHandler;

import java.util.HashMap;

/**
 * 获取配置项
 */
public class ConfigApi {

    /**
     * 获取 beta 状态
     * @param hotVersion hotVersion
     */
    public static void getOlGameCondition(String hotVersion, boolean notUseCache, final BetaStateHandler.Callback callback) {
        HashMap<String, String> params = new HashMap<>();
        String province = LoginHelper.getLocationProvince();
        String city = LoginHelper.getLocationCity();
        // A missing province or city becomes an empty string, so both keys are always present in
        // the request.
        params.put("province", (province == null) ? "" : province);
        params.put("city", (city == null) ? "" : city);
        // Appending an empty string turns a null Build field into the text "null" rather than a
        // null map value.
        params.put("phone_brand", Build.BRAND + "");
        params.put("phone_product", Build.PRODUCT + "");
        params.put("phone_manufacturer", Build.MANUFACTURER + "");
        // hot_version is added only when it is neither null nor empty; otherwise the key is
        // absent.
        if (!TextUtils.isEmpty(hotVersion)) {
            params.put("hot_version", hotVersion);
        }
        // Skipping the cache is signalled by the NO_CACHE value under api_req_cache_key. When
        // notUseCache is false, that key is not sent at all.
        if (notUseCache) {
            params.put("api_req_cache_key", ApiReqCacheStrategy.NO_CACHE.value());
        }
        SkHttpClient.post(UrlConfig.GET_BETA_STATE, params, new BetaStateHandler(callback));
    }


    /**
     * 获取可用的host ip
     */
    public static void getMsAddress(GetMsAddressHandler.Callback callback) {
        SkHttpClient.post(UrlConfig.GET_MS_ADDRESS, null, new GetMsAddressHandler(callback));
    }
}

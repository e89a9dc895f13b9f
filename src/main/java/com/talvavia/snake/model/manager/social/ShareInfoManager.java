/*
 * Serves the share-info response from an in-memory JSON cache that lasts ten minutes. Otherwise it
 * posts share_api/get_share_info and keeps the raw JSON only when the post succeeds. Both the
 * cache path and the network path report through one wrapper around the caller's callback.
 */
package com.talvavia.snake.model.manager.social;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talvavia.snake.app.UrlConfig;
import com.talvavia.snake.model.entity.user.UserShareInfo;
import com.talvavia.snake.net.http.SkHttpClient;
import com.talvavia.snake.net.http.handler.ShareInfoHandler;

import java.util.HashMap;

/**
 * The user's invite share info (share_api/get_share_info), kept for a while so repeated invites
 * don't refetch it.
 */
public class ShareInfoManager {

    /**
     * 10 min × 60 s × 1000 ms = 600000 ms.
     */
    private static final long CACHE_TIME = 10 * 60 * 1000L;

    private String cacheJson;
    private long cacheTime = 0;

    private static class SingleHolder {
        static final ShareInfoManager INSTANCE = new ShareInfoManager();
    }

    public static ShareInfoManager getInstance() {
        return SingleHolder.INSTANCE;
    }

    /**
     * The callback may be null (prefetch).
     */
    public void getServerShareInfo(final ShareInfoHandler.ShareInfoCallback callback) {
        // The wrapper checks the nullable callback once here, so both paths below can call it
        // without a null check.
        final ShareInfoHandler.ShareInfoCallback safeCallback = new ShareInfoHandler.ShareInfoCallback() {
            @Override
            public void onSuccess(String json, UserShareInfo userShareInfo) {
                if (callback != null) {
                    callback.onSuccess(json, userShareInfo);
                }
            }

            @Override
            public void onFail(String errMsg) {
                if (callback != null) {
                    callback.onFail(errMsg);
                }
            }
        };
        // Reads the field once into a local, so the null check and the parse see the same value.
        String json = cacheJson;
        // For example, JSON cached at time t is reused by a call at t+599999 ms, but a call at
        // t+600000 ms fetches again. After clearShareCacheTime, cacheJson is null, so the call
        // fetches.
        if (json != null && System.currentTimeMillis() - cacheTime < CACHE_TIME) {
            JsonObject jsonObject = new JsonParser().parse(json).getAsJsonObject();
            ShareInfoHandler.parseShareInfo(jsonObject, safeCallback);
            return;
        }
        SkHttpClient.post(UrlConfig.SHARE_API_GET_SHARE_INFO, new HashMap<String, String>(), new ShareInfoHandler(new ShareInfoHandler.ShareInfoCallback() {
            @Override
            public void onSuccess(String json, UserShareInfo userShareInfo) {
                // Only successes are cached; a failure leaves the earlier cache as it was.
                cacheJson = json;
                cacheTime = System.currentTimeMillis();
                safeCallback.onSuccess(json, userShareInfo);
            }

            @Override
            public void onFail(String errMsg) {
                safeCallback.onFail(errMsg);
            }
        }));
    }

    /** The user changed: the next call fetches again. */
    public void clearShareCacheTime() {
        cacheTime = 0;
        cacheJson = null;
    }
}

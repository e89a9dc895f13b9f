/*
 * Gives page JavaScript a string key-value store in a private SharedPreferences file named from
 * gameId, so each game's keys stay separate. Writes use apply(), which returns before the data
 * reaches disk.
 */
package com.talvavia.skcocosbridge;

import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.JavascriptInterface;

/**
 * H5 本地 KV 存储 JS 桥：供前端直接读写 SharedPreferences。
 */
public class CocosStorageJsInterface {
    private final SharedPreferences cocosSp;

    public CocosStorageJsInterface(Context context, String gameId) {
        cocosSp = context.getSharedPreferences("js_game_id_" + gameId, Context.MODE_PRIVATE);
    }

    @JavascriptInterface
    public void clearJsKv() {
        cocosSp.edit().clear().apply();
    }

    @JavascriptInterface
    public String getJsKv(String key) {
        // A missing key reads as an empty string.
        return cocosSp.getString(key, "");
    }

    @JavascriptInterface
    public String getJsKv(String key, String defaultValue) {
        return cocosSp.getString(key, defaultValue);
    }

    @JavascriptInterface
    public void setJsKv(String key, String value) {
        cocosSp.edit().putString(key, value).apply();
    }
}

/*
 * Gives page JS a string key/value store kept in a private SharedPreferences file per game id, for
 * example "js_game_id_3" for game 3.
 */
package com.talvavia.skcocos.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.JavascriptInterface;

/**
 * 游戏沙盒内 JS 持久化（与 Tcsdzz_Storage 挂载名一致）。
 */
public final class StorageJsBridge {
    private SharedPreferences cocosSp;

    public StorageJsBridge(Context context, int gameId) {
        cocosSp = context.getSharedPreferences("js_game_id_" + gameId, Context.MODE_PRIVATE);
    }

    @JavascriptInterface
    public String getJsKv(String key) {
        // A missing key reads as an empty string.
        return cocosSp.getString(key, "");
    }

    @JavascriptInterface
    public String getJsKv(String key, String def) {
        return cocosSp.getString(key, def);
    }

    @JavascriptInterface
    public void clearJsKv() {
        // apply writes to disk asynchronously, but the in-memory change is visible to the next
        // read at once.
        cocosSp.edit().clear().apply();
    }

    @JavascriptInterface
    public void setJsKv(String key, String val) {
        cocosSp.edit().putString(key, val).apply();
    }

}

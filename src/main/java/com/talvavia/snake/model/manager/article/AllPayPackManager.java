/*
 * Provides one shared AllPayPackManager, created lazily on the first getInstance call through a
 * holder class, and exposes payServerPack, which takes a pay type, a string parameter map and a
 * callback.
 */
package com.talvavia.snake.model.manager.article;

import com.talvavia.snake.net.http.handler.base.BaseHandler;

import java.util.Map;

public class AllPayPackManager {

    private static class SingletonHolder {
        static final AllPayPackManager instance = new AllPayPackManager();
    }

    public static AllPayPackManager getInstance() {
        return AllPayPackManager.SingletonHolder.instance;
    }

    public void payServerPack(int payType, Map<String, String> hashMap, final BaseHandler.Callback callback) {
    }

}

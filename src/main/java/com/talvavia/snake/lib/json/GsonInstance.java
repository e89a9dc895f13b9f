/*
 * Exposes the Gson instance held by GsonExt through a static accessor.
 */
package com.talvavia.snake.lib.json;

import com.google.gson.Gson;
import com.talvavia.snake.json.GsonExt;

public class GsonInstance {

    /**
     * 获取 Gson对象
     */
    public static Gson getInstance(){
        return GsonExt.get();
    }
}

package com.talvavia.snake.app.config.map;

import com.google.gson.annotations.SerializedName;

/**
 * 新的无尽地图配置
 * */
public class EndlessMapConfig {

    /******* 开关控制 *******/

    /**
     * 是否开启 新的 无尽地图 0 不开启 1 开启
     */
    @SerializedName("new_map_theme_id")
    public int new_map_theme_id = 0;
}

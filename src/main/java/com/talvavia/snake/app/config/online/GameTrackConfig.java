/*
 * Holds the online-mode frame throttling and ping interval settings. They are parsed from the
 * game_status_track key through JsonParsing and read back from ConfigManager's olGameConfig.
 */
package com.talvavia.snake.app.config.online;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.json.JsonParsing;
import com.talvavia.snake.model.manager.configManager.ConfigManager;

/**
 * Description : 游戏状态上报 (仅线上模式)
 * 服务器配置字段
 */

public final class GameTrackConfig {

    /**
     * 最小允许的帧长度, 单位ms, 小于此值的帧都会被忽略
     * 可以大件事节省流量, 缺点是可能会丢失一些角色的数据 (角色被其他角色吃掉)
     */
    @SerializedName("frame_min_delay")
    public int frame_min_delay;

    /**
     * 发送Ping消息的间隔
     */
    @SerializedName("ping_interval")
    public int ping_interval;


    /**
     * The anonymous TypeToken subclass passes the exact target type to JsonParsing.
     */
    public static GameTrackConfig parseFromJson(JsonObject src){
        return new JsonParsing(src).get("game_status_track", new TypeToken<GameTrackConfig>(){});
    }

    /**
     * No fallback object is created here; callers get whatever was stored in
     * olGameConfig.gameTrackConfig.
     */
    public static GameTrackConfig getConfig(){
        return ConfigManager.getInstance().getmConfig().olGameConfig.gameTrackConfig;
    }
}

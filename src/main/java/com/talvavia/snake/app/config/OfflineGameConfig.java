/*
 * Holds the offline game settings that Gson fills from the "offline_game_config" object of the app
 * config. The static accessors read the instance held in ConfigManager's current config. Integer
 * switches count as on only when they equal exactly 1. Nested types carry per-mode revive counts,
 * endless-mode track numbers, and a bubble that is shown only inside a server-time window.
 */
package com.talvavia.snake.app.config;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.app.config.game.OffFloaterConfig;
import com.talvavia.snake.app.config.game.OffGamePropConfig;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.module.game.snake.difficultAdjust.AiConfigV2;
import com.talvavia.snake.module.game.snake.wormszone.AiConfigV3;
import com.talvavia.snake.module.game.snake.wormszone.BossConfig;
import com.talvavia.snake.net.ServerTimeHelper;

import java.util.ArrayList;

public class OfflineGameConfig {
    @SerializedName("recover")
    public int recover;
    @SerializedName("endless_revive_config")
    public ArrayList<LevelConfig> endlessLevelConfig = new ArrayList<>();
    @SerializedName("limit_revive_config")
    public ArrayList<LevelConfig> limitLevelConfig = new ArrayList<>();
    @SerializedName("excite_revive_config2")
    public ArrayList<LevelConfig> exciteLevelConfig = new ArrayList<>();
    @SerializedName("ai_config_v2")
    public AiConfigV2 aiConfigV2 = new AiConfigV2();
    @SerializedName("ai_config_v3")
    public AiConfigV3 aiConfigV3 = new AiConfigV3();
    @SerializedName("endless_track")
    public EndlessTrackConfig endlessTrackConfig;
    @SerializedName("endless_buff_prop")
    public OffGamePropConfig offGamePropConfig = new OffGamePropConfig();

    @SerializedName("boss_config")
    public BossConfig boss_config = new BossConfig();

    @SerializedName("voice_broadcast")
    public int voiceBroadcast;
    @SerializedName("new_kill_broadcast")
    public int new_kill_broadcast = 0;

    @SerializedName("endless_bubble")
    public EndlessBubbleConfig endlessBubbleConfig = new EndlessBubbleConfig();

    @SerializedName("map_type")
    public int mapType = 0; // 地图类型 0浅色 1深色


    /**
     * Returns the field as stored, with no null fallback, unlike the AI config getters below.
     */
    public static OffGamePropConfig getGamePropConfig() {
        return ConfigManager.getInstance().getmConfig().offlineGameConfig.offGamePropConfig;
    }

    public static BossConfig getBossConfig() {
        return ConfigManager.getInstance().getmConfig().offlineGameConfig.boss_config;
    }

    public static boolean isRecover() {
        OfflineGameConfig config = getOfflineGameConfig();
        return config.recover == 1;
    }

    public static OfflineGameConfig getOfflineGameConfig() {
        return ConfigManager.getInstance().getmConfig().offlineGameConfig;
    }

    /**
     * A JSON null for ai_config_v2 makes the field null. Here a fresh default is returned instead,
     * but it is not written back, so each such call builds a new object.
     */
    public static AiConfigV2 getAiConfigV2() {
        AiConfigV2 aiConfigV2 = ConfigManager.getInstance().getmConfig().offlineGameConfig.aiConfigV2;
        if (aiConfigV2 == null) {
            aiConfigV2 = new AiConfigV2();
        }
        return aiConfigV2;
    }

    public static AiConfigV3 getAiConfigV3() {
        AiConfigV3 aiConfigV3 = ConfigManager.getInstance().getmConfig().offlineGameConfig.aiConfigV3;
        if (aiConfigV3 == null) {
            aiConfigV3 = new AiConfigV3();
        }
        return aiConfigV3;
    }

    /**
     * Goes straight through the aiConfigV3 field, so the default that getAiConfigV3 supplies does
     * not apply here.
     */
    public static OffFloaterConfig getFloaterConfig() {
        return ConfigManager.getInstance().getmConfig().offlineGameConfig.aiConfigV3.floaterConfig;
    }


    public static OfflineGameConfig parseFromConfigJson(JsonObject jsonObject, Gson gson) {
        // Expects "offline_game_config" to be present and to be an object. If it is absent, get
        // returns null and the chained call throws.
        JsonObject offlineGJo = jsonObject.get("offline_game_config").getAsJsonObject();
        OfflineGameConfig config = gson.fromJson(offlineGJo, OfflineGameConfig.class);
        if (config == null) {
            config = new OfflineGameConfig();
        }
        LogUtils.e("999", "------->parseConfig" + config.toString());
        return config;
    }

    public boolean isVoiceBroadcastOn() {
        return voiceBroadcast == 1;
    }

    public boolean showNewKillBroadcast() {
        return new_kill_broadcast == 1;
    }

    public boolean useDarkTheme() {
        return mapType == 1;
    }

    public static class EndlessTrackConfig {
        @SerializedName("interval_len")
        public int intervalLen;
        @SerializedName("interval_second")
        public int intervalSecond;
        @SerializedName("start_len")
        public int startLen;
    }


    public static class EndlessBubbleConfig {
        @SerializedName("start_time")
        public long startTime;
        @SerializedName("finish_time")
        public long finishTime;
        @SerializedName("link")
        public String link;


        /**
         * Converts the corrected server time from milliseconds to seconds. The start is inclusive
         * and the finish is exclusive. With startTime 100 and finishTime 200, 199 is active and
         * 200 is not.
         */
        public boolean isActiveTime() {
            long servertime = ServerTimeHelper.getCorrectTime() / 1000L;
            if (servertime >= startTime && servertime < finishTime) {
                return true;
            }
            return false;
        }
    }

    /**
     * Numbers of revives allowed per revive method for one level. The field names differ from the
     * JSON keys they map to.
     */
    public static class LevelConfig {
        @SerializedName("card_revive")
        public int revivalCoinRevive;
        @SerializedName("ad_revive")
        public int adRevive;
        @SerializedName("diamond_revive")
        public int appleRevive;
    }
}

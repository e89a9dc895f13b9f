/*
 * Describes a per-game report whose fields Gson writes under the keys given in the annotations,
 * covering length, time, kills, skins, mode, consumables, floater collection, chest rewards,
 * survival time and revives. Gson skips transient fields, so floatingCollectInfo and the cached
 * JSON string never leave the device. getFloatingInfo serializes floatingInfo on first use and
 * then reuses that cached string.
 */
package com.talvavia.snake.module.game.logic.entity;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.json.GsonExt;
import com.talvavia.snake.model.entity.game.FloatingCollectInfo;

import java.util.HashMap;

public class GameReportData {
    @SerializedName("length")
    public long length;
    @SerializedName("time")
    public long time = 0;
    @SerializedName("kill")
    public int kill = 0;
    @SerializedName("name")
    public String name;
    @SerializedName("buf")
    public int buf = 0;
    @SerializedName("game_prop_id")
    public int gamePropId = 0; // 商城皮肤id
    @SerializedName("skin_id")
    public int skinId = 0;//本地皮肤id
    @SerializedName("game_type")
    public int gameType; // 0 表示普通模式下 1表示联动模式
    @SerializedName("is_linkage")
    public boolean is_linkage = false; // 是否处于联动
    @SerializedName("mushroom_id")
    public int mushroomId = 0;
    @SerializedName("mushroom_num")
    public int mushroomNum = 0;
    @SerializedName("destroy_length")
    public int destroyLength = 0;   //本局全部消耗的蛇身长度
    @SerializedName("floater_count")
    public int floaterCount = 0;   //悬浮球收集的总数量
    @SerializedName("floating_info")
    public FloatingCollectInfo floatingInfo; //悬浮球数据
    @SerializedName("show_goat_chest_count")
    public long showGoatChestCount = 0;           // 单局展示出的羊羊蛋数量

    @SerializedName("goat_chest_rewards")
    public HashMap<Integer, Integer> chestReward;
    @SerializedName("survival_time")
    public int survivalTime;
    @SerializedName("relive_count")
    public int reliveCount;

    /**
     * Transient, so it is never written into the serialized report; floatingInfo is the field that
     * gets sent.
     */
    public transient FloatingCollectInfo floatingCollectInfo;

    /**
     * Cache for getFloatingInfo; null or empty means it has not been built yet.
     */
    private transient String floatingInfoStr;

    @Nullable
    public String getFloatingInfo() {
        if (floatingInfo != null) {
            // Nothing clears the cache, so later calls return the first JSON even if floatingInfo
            // is changed or replaced afterwards.
            if (TextUtils.isEmpty(floatingInfoStr)) {
                floatingInfoStr = GsonExt.get().toJson(floatingInfo);
            }
            return floatingInfoStr;
        }
        // With no floating data the result is null, whatever the cache holds.
        return null;
    }
}

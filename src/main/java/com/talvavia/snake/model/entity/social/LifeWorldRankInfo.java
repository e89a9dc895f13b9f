package com.talvavia.snake.model.entity.social;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.json.GsonExt;
import com.talvavia.snake.model.entity.game.ScoreInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * World ranking of the life (excite) mode: this week's and all-time lists and the user's bests.
 */
public class LifeWorldRankInfo {
    @SerializedName("week_best")
    public int weekBest;
    @SerializedName("history_best")
    public int historyBest;
    @SerializedName("week_top_list")
    public List<ScoreInfo> weekTopList = new ArrayList<>();
    @SerializedName("history_top_list")
    public List<ScoreInfo> historyTopList = new ArrayList<>();

    /**
     * Parses the response's data object; lists missing from it stay empty.
     */
    public static LifeWorldRankInfo parseJson(JsonObject data) {
        LifeWorldRankInfo info = GsonExt.get().fromJson(data, LifeWorldRankInfo.class);
        if (info == null) {
            info = new LifeWorldRankInfo();
        }
        if (info.weekTopList == null) {
            info.weekTopList = new ArrayList<>();
        }
        if (info.historyTopList == null) {
            info.historyTopList = new ArrayList<>();
        }
        return info;
    }
}

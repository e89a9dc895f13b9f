/*
 * Holds one player's per-match score data: uid, team, length, kills, MVP values, titles and a
 * watcher flag. It is built either by Gson from a JsonObject through parseFromJson or with the
 * five-argument constructor.
 */
package com.talvavia.snake.model.entity.game;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.json.GsonExt;
import com.talvavia.snake.model.entity.game.gameover.GameOverGoodState;

import java.util.ArrayList;

/**
 * 信息实体 ：多人分数信息
 */


public class OlGamerScore {

    @SerializedName("uid")
    public String uid;

    @SerializedName("team_id")
    public int team_id;// 队伍id 1 2 3
    @SerializedName("length")
    public int length;//0-100k + 100k/16

    @SerializedName("kill")
    public int kill;//击杀数 100

    /**
     * No SerializedName, so Gson would match a JSON key named isMvp.
     */
    public boolean isMvp;

    @SerializedName("mushroom")
    public int mushroom;//mvp  100k 1S , 1000， 1W， 1W5

    /**
     * Starts at -1, which stays in place when the key is absent.
     */
    @SerializedName("show")
    public int show = -1;// 代表模式 双团队 无 mv，配合，否则 有 mvp字段

    @SerializedName("cooperation")
    public int cooperation = -1;//双团队mvp,5000(三队) ,7500(双队)    MVP+ MV  三团队，双人竞技：

    @SerializedName("honor")
    public ArrayList<String> salutationTag = new ArrayList<>();//各模式称号 字段

    public GameOverGoodState goodState = new GameOverGoodState();

    public boolean isWtach;// 这个玩家是否是 观察者

    public OlGamerScore() {
        isWtach = false;
    }

    /**
     * Sets only five fields. The rest keep their initializers, so show and cooperation are -1 and
     * salutationTag and goodState are non-null empty objects.
     */
    public OlGamerScore(String uid, int team_id, int length, int kill, boolean isWatch) {
        this.uid = uid;
        this.team_id = team_id;
        this.length = length;
        this.kill = kill;
        this.isWtach = isWatch;
    }

    /**
     * Parses with the Gson instance from GsonExt. Because a no-argument constructor exists, keys
     * missing from the object leave the field initializers in place.
     */
    public static OlGamerScore parseFromJson(JsonObject object) {
        return GsonExt.get().fromJson(object, OlGamerScore.class);
    }
}

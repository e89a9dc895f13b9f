/*
 * Adds per-color game entries and an activity time window to skin info, and finds entries by color
 * id. The lookup scans the list in order, skips null entries and returns the first position with
 * the requested color. A missing list gives -1 from the lookup and 0 from the size, so callers can
 * use both without a null check.
 */
package com.talvavia.snake.model.entity.article.good.articleInfo;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TeamSuitInfoModel extends SkinInfoModel {
    @SerializedName("game_info_list")
    public List<GameInfo> gameInfoList;
    @SerializedName("act_start_time")
    public long actStartTime;
    @SerializedName("act_end_time")
    public long actEndTime;
    @SerializedName("act_jumpurl")
    public String actJumpUrl;

    /**
     * Example: for the list [red(2), null, yellow(3)], colorId 3 returns 2 and colorId 1 returns
     * -1.
     */
    public int getGameInfoIndex(int colorId){
        if(gameInfoList == null){
            return -1;
        }

        for (int i = 0; i < gameInfoList.size(); i++) {
            GameInfo gameInfo = gameInfoList.get(i);
            if(gameInfo != null && gameInfo.colorId == colorId){
                return i;
            }
        }
        return -1;
    }

    public int getGameInfoSize(){
        return gameInfoList == null ? 0 : gameInfoList.size();
    }

    public static class GameInfo {
        public static final int COLOR_GREEN = 1;
        public static final int COLOR_RED = 2;
        public static final int COLOR_YELLOW = 3;
        @SerializedName("game_icon_url")
        public String gameIconUrl;
        @SerializedName("game_imgurl")
        public String gameImgUrl;
        @SerializedName("color_id")
        public int colorId = COLOR_GREEN;
        @SerializedName("game")
        public JsonElement game;
    }
}

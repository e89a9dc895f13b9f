/*
 * Holds the per-board ranking lists of one scope as decoded from JSON. Skin show entries use
 * SkinValueInfo, and the other boards use ScoreInfo.
 */
package com.talvavia.snake.model.entity.social.rank;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.entity.game.ScoreInfo;
import com.talvavia.snake.model.entity.user.SkinValueInfo;

import java.util.List;

public class RankListModel {
    @SerializedName("length_top_list")
    public List<ScoreInfo> endlessList;

    @SerializedName("length_top_list_v3")
    public List<ScoreInfo> endlessListV3;
    @SerializedName("qualifying_top_list")
    public List<ScoreInfo> qualifyingList;
    @SerializedName("challenge_length_top_list")
    public List<ScoreInfo> challengeList;
    @SerializedName("show_top_list")
    public List<SkinValueInfo> showList;

    /**
     * Returns the v3 endless list, not endlessList. RankInfo reads endlessList directly only for
     * scope 2.
     */
    public List<ScoreInfo> getEndlessList() {
        return endlessListV3;
    }
}

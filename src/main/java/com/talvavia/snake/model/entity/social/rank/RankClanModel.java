/*
 * Gson-mapped clan rank lists, one per JSON key. None of them is initialized, so a key missing
 * from the response leaves its list null.
 */
package com.talvavia.snake.model.entity.social.rank;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.entity.social.clan.ClanInfo;

import java.util.List;

/**
 * Clan ranks: world, all-time and this week.
 */
public class RankClanModel {
    @SerializedName("world_top_list")
    public List<ClanInfo> worldList;
    @SerializedName("total_top_list")
    public List<ClanInfo> totalList;
    @SerializedName("week_top_list")
    public List<ClanInfo> weekList;
}

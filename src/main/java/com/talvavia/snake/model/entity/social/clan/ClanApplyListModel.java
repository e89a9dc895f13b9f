package com.talvavia.snake.model.entity.social.clan;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Applications to join the user's clan (clan_api/get_clan_apply_list).
 */
public class ClanApplyListModel {
    @SerializedName("apply_list")
    public List<ClanApply> mDataList;
}

/*
 * Holds one game mode's recent-player list read from "user_list". The list starts empty, and
 * isEmpty checks its size.
 */
package com.talvavia.snake.module.online.recentPlayer.dataModel;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * desc:  最近玩家的数据模型, 包含列表
 */
public class RecentPlayerServerModel {

    @SerializedName("user_list")
    public List<RecentPlayerEntity> data = new ArrayList<>();

    public boolean isEmpty() {
        return data.size() == 0;
    }

}
